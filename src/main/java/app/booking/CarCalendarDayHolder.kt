package app.booking

import app.schedule.ScheduleDay
import org.joda.time.b_2

/**
 * calendarDay may be null, while date is always present.
 */
data class CarCalendarDayHolder(val calendarDay: ScheduleDay?, val date: b_2)
