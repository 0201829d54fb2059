package events

import app.schedule.CarAvailabilityCalendar

/**
 * A car's owner calendar changed (loaded, a block added or deleted); the calendar screens redraw
 * from the new calendar.
 */
class CarScheduleUpdatedEvent(val calendar: CarAvailabilityCalendar)
