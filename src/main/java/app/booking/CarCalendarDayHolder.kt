/*
 * Pairs a nullable schedule day with the calendar date it belongs to.
 */
package app.booking

import app.schedule.ScheduleDay
import org.joda.time.DateTime

data class CarCalendarDayHolder(val calendarDay: ScheduleDay?, val date: DateTime)
