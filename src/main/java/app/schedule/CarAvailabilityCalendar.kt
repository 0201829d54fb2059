/*
 * Builds a per-month, per-day index of a car's schedule events, converted to the car's time zone,
 * and trims availability block requests against those events. Each constructor stores the zone
 * first and then filters raw events by calendar type. The renter constructor can also add a
 * selected time range before the events are spread across the lazily created month and day
 * buckets. After construction, getDay, getEvents, getUpcomingEvents and trimRequest only read the
 * filtered list and the index.
 */
package app.schedule

import com.raltatia.api_old.getaround3.model.data.CarSchedule
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.protocol.CarsAvailabilityBlockRequest
import androidx.collection.SparseArrayCompat
import app.datetime.parseZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration

class CarAvailabilityCalendar {

    /**
     * Filtered, zone-adjusted events; null only when the owner constructor gets a null schedule,
     * in which case no days are indexed.
     */
    private val events: List<ScheduleEvent>?
    @JvmField
    val months: SparseArrayCompat<ScheduleMonth> = SparseArrayCompat()
    /**
     * Applied to every event's dates; a null zone makes Joda's withZone use the default zone.
     */
    @JvmField
    val timezone: DateTimeZone?

    /**
     * Create an availability calendar for an owned car.
     * @param schedule A [CarSchedule], consisting of unavailable and reserved time periods
     * inclusive of a car's timezone
     * @param timezone The car's timezone
     */
    constructor(schedule: CarSchedule?, timezone: DateTimeZone?) {
        // Must be assigned before filterEvents, which reads this field through withTimezone.
        this.timezone = timezone
        events = schedule?.let { filterEvents(it.schedule, CalendarType.OWNER_CALENDAR) }
        indexEvents()
    }

    /**
     * Create an availability calendar for given independent booking criteria
     * @param car A [SmallCar] with up-to-date schedule and timezone information
     * @param startTime The desired start time for an independent booking
     * @param endTime The desired end time for an independent booking
     */
    constructor(car: SmallCar, startTime: DateTime?, endTime: DateTime?) {
        timezone = parseZone(car.timezone)
        events = filterEvents(car.schedule, CalendarType.RENTER_CALENDAR)
        if (startTime != null && endTime != null) {
            // The selected event has no original dates, so it would fail the filterEvents checks;
            // it is therefore zone-adjusted and appended directly to the list filterEvents
            // returned.
            val event = withTimezone(createSelectedEvent(startTime, endTime), timezone)
            if (event != null) {
                (events as ArrayList<ScheduleEvent>).add(event)
            }
        }
        // Runs last so the selected event is indexed along with the schedule events.
        indexEvents()
    }

    private fun indexEvents() {
        if (this.events == null) {
            return
        }
        for (event in events) {
            if (event == null) {
                continue
            }
            
            // Add the event to every day from its start day up to its end
            var start: DateTime = event.start_date.withTimeAtStartOfDay()
            // An event is listed on every day it touches, the end day included. An event from
            // 22:00 on one day to 02:00 the next lands on both days, and one ending exactly at
            // midnight also lands on that later day, because its start-of-day is not after the
            // end.
            while (!start.isAfter(event.end_date)) {
                var currentDay = findDay(start)
                currentDay?.let{ day -> day.events?.add(event)}

                start = start.plusDays(1)
            }
        }
    }

    /**
     * Unlike getDay, this creates the month and day buckets when they are missing, so indexing
     * fills in only the days that have events.
     */
    private fun findDay(day: DateTime): ScheduleDay? {
        var monthKey: Int = toMonthKey(day);
        if (months.get(monthKey) == null) {
            months.put(monthKey, ScheduleMonth(day))
        }

        var month: ScheduleMonth? = months.get(monthKey)
        if (month?.days?.get(day.dayOfMonth - 1) == null && month != null) {
            month.days[day.dayOfMonth - 1] = ScheduleDay(day)
        }
        // Days are stored zero-based, so day-of-month 1 is slot 0.
        return month?.days?.get(day.dayOfMonth - 1)
    }

    /**
     * Read-only lookup: a day with no events was never created, so it returns null rather than an
     * empty day.
     */
    fun getDay(day: DateTime?): ScheduleDay? {
        if (months == null) {
            return null
        }
        if (day != null) {
            var monthKey: Int = toMonthKey(day)
            val month: ScheduleMonth = months.get(monthKey) ?: return null
            return month.days.get(day.dayOfMonth - 1)
        }
        return null
    }

    fun getEvents(): List<ScheduleEvent>? {
        return events
    }

    /**
     * Weekly recurring occurrences share an event_id, so only the first occurrence in list order
     * that has not ended is kept. In Joda a null now compares against the current time.
     */
    fun getUpcomingEvents(now: DateTime?): List<ScheduleEvent> {
        val result: MutableList<ScheduleEvent> = ArrayList()
        if (events == null) {
            return result
        }

        // Ids of recurring events that are already included
        val recurringEventIds: MutableSet<Any?> = HashSet()
        for (event in events) {
            // Include all events that have not already ended, unless recurring has been previously included
            if (event.end_date != null && event.end_date.isAfter(now)) {
                if (event.recurs_weekly != null && event.recurs_weekly as Int == 1) {
                    if (recurringEventIds.contains(event.event_id)) {
                        continue
                    }
                    recurringEventIds.add(event.event_id)
                }
                result.add(event)
            }
        }
        return result
    }

    /**
     * Trims the edges of the car reservation block against the events of this calendar
     * @param request A block request to be created for the car associated with this calendar
     * @return The trimmed request, [emptyRequest] if an event covers it, or the request itself
     */
    fun trimRequest(request: CarsAvailabilityBlockRequest): CarsAvailabilityBlockRequest {
        if (events == null) {
            return request
        }
        // Trimming happens only when recurs_weekly is set and not 1 and both dates are present;
        // otherwise the request is returned unchanged.
        if (request.recurs_weekly != null && (request.recurs_weekly == null || request.recurs_weekly as Int != 1)
            && request.start_date != null && request.end_date != null
        ) {
            // Works on a copy so the caller's request is never altered while its dates are
            // narrowed.
            var trimmedRequest = CarsAvailabilityBlockRequest()
            trimmedRequest.session_id = request.session_id
            trimmedRequest.user_id = request.user_id
            trimmedRequest.car_id = request.car_id
            trimmedRequest.start_date = request.start_date
            trimmedRequest.end_date = request.end_date
            trimmedRequest.recurs_weekly = request.recurs_weekly
            // Events are applied in list order and each trim narrows the copy further, so a later
            // event is compared with the already trimmed range.
            for (event in events) {
                // The event covers the whole request
                if (!(event.start_date != null && event.start_date.isAfter(trimmedRequest.start_date))
                    && !(event.end_date != null && event.end_date.isBefore(trimmedRequest.end_date))
                ) {
                    // An event with a null start or end counts as unbounded on that side. The
                    // return value is the single shared companion instance, not a new object.
                    return emptyRequest
                }
                when {
                    trimmedRequest.start_date.isBefore(event.start_date)
                            && trimmedRequest.end_date.isAfter(event.end_date) -> { //s..S..T..t
                        // The event lies strictly inside the request, and one range cannot exclude
                        // a middle part, so the request is returned as trimmed so far.
                        return trimmedRequest
                    }
                    trimmedRequest.start_date.isBefore(event.start_date)
                            && trimmedRequest.end_date.isAfter(event.start_date)
                            && !trimmedRequest.end_date.isAfter(event.end_date) -> { //s..S..t..T
                        // With a request of 10:00 to 18:00 and an event of 12:00 to 20:00, the end
                        // becomes 12:00.
                        trimmedRequest.end_date = event.start_date
                    }
                    !trimmedRequest.start_date.isBefore(event.start_date)
                            && trimmedRequest.start_date.isBefore(event.end_date)
                            && trimmedRequest.end_date.isAfter(event.end_date) -> { //S..s..T..t
                        // With a request of 10:00 to 18:00 and an event of 08:00 to 12:00, the
                        // start becomes 12:00.
                        trimmedRequest.start_date = event.end_date
                    }
                }
            }
            return trimmedRequest
        }
        return request
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Internal implementation
    //////////////////////////////////////////////////////////////////////////////////////////

    private fun filterEvents(
        schedule: List<ScheduleEvent>?,
        calendarType: CalendarType
    ): ArrayList<ScheduleEvent> {
        val events: ArrayList<ScheduleEvent>
        if (schedule == null) {
            events = ArrayList()
        } else {
            events = ArrayList(schedule.size)
            // Owners keep request, rented_out and unavailable events; renters keep rented_out,
            // unavailable, buffer and inaccessible events.
            for (event in schedule) {
                // Filter out event types that are not valid for the calendar type
                if ((calendarType == CalendarType.OWNER_CALENDAR
                            && (event.event_type != "request"
                            && event.event_type != "rented_out"
                            && event.event_type != "unavailable")
                            ) || (calendarType == CalendarType.RENTER_CALENDAR
                            && (event.event_type != "rented_out"
                            && event.event_type != "unavailable"
                            && event.event_type != "buffer"
                            && event.event_type != "inaccessible")
                            )
                ) continue

                // Filter out invalid events
                if (event.original_start_date == null || event.original_end_date == null) continue
                // Drops events with missing dates, and also zero-length or reversed ones, since
                // end must be strictly after start.
                if ((event.start_date == null || event.end_date == null
                    || !event.end_date.isAfter(event.start_date))
                ) continue

                // Standardize each event
                val tzEvent = withTimezone(event, timezone)
                if (tzEvent != null) events.add(tzEvent)
            }
        }
        return events
    }

    private fun createSelectedEvent(
        start: DateTime,
        end: DateTime
    ): ScheduleEvent {
        val scheduleEvent = ScheduleEvent()
        scheduleEvent.start_date = start
        scheduleEvent.end_date = end
        scheduleEvent.event_type = "selected_times"
        return scheduleEvent
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Static constructor helpers
    ///////////////////////////////////////////////////////////////////////////////////////////

    private enum class CalendarType {
        OWNER_CALENDAR, RENTER_CALENDAR
    }

    companion object {
        @JvmField
        val emptyRequest: CarsAvailabilityBlockRequest = CarsAvailabilityBlockRequest()

        /**
         * Orders events by descending duration, longest first.
         */
        private var intervalComparator: Comparator<ScheduleEvent> =
            Comparator<ScheduleEvent> { lhs, rhs ->
                val interval1 = Duration(lhs.start_date, lhs.end_date)
                val interval2 = Duration(rhs.start_date, rhs.end_date)
                interval2.compareTo(interval1)
            }

        /**
         * Orders events by ascending recurs_weekly.
         */
        private val recurrenceComparator: Comparator<ScheduleEvent> =
            Comparator<ScheduleEvent> { lhs, rhs -> lhs.recurs_weekly.compareTo(rhs.recurs_weekly) }

        /**
         * The key is year × 100 + month, so month 11 of year y gives y*100+11. Keys therefore sort
         * chronologically and stay unique across years.
         */
        fun toMonthKey(dateTime: DateTime): Int {
            val firstDate = dateTime.withDayOfMonth(1).withTimeAtStartOfDay()
            return firstDate.year().get() * 100 +
                    firstDate.monthOfYear().get()
        }

        /**
         * Any null field makes the result false, so incomplete events never match.
         */
        fun isSameRecurrence(lhs: ScheduleEvent?, rhs: ScheduleEvent?): Boolean {
            if (lhs == null
                || rhs == null
                || lhs.original_start_date == null
                || rhs.original_start_date == null
                || lhs.original_end_date == null
                || rhs.original_end_date == null
                || lhs.event_id == null
                || rhs.event_id == null
                || lhs.recurs_weekly == null
                || rhs.recurs_weekly == null
            ) {
                return false
            }
            // Comparing millis ignores the zone: the same instant in two different zones still
            // matches, whereas DateTime.equals would not.
            if (lhs.original_start_date.millis != rhs.original_start_date.millis) return false
            if (lhs.original_end_date.millis != rhs.original_end_date.millis) return false
            return if ((lhs.event_id != rhs.event_id)) false else lhs.recurs_weekly == rhs.recurs_weekly
        }

        /**
         * Mutates the given event in place and returns that same object, so callers share the
         * converted instance.
         */
        fun withTimezone(event: ScheduleEvent?, timezone: DateTimeZone?): ScheduleEvent? {
            if (event == null) return null
            if (event.original_start_date != null) {
                event.original_start_date = event.original_start_date.withZone(timezone)
            }
            if (event.original_end_date != null) {
                event.original_end_date = event.original_end_date.withZone(timezone)
            }
            if (event.start_date != null) {
                event.start_date = event.start_date.withZone(timezone)
            }
            if (event.end_date != null) {
                event.end_date = event.end_date.withZone(timezone)
            }
            return event
        }

        /**
         * A null list gives null, and null items are dropped. Each kept item is the same object as
         * its input, converted in place.
         */
        fun convertAll(
            input: List<ScheduleEvent>?,
            timezone: DateTimeZone?
        ): List<ScheduleEvent>? {
            if (input == null) return null
            val output: MutableList<ScheduleEvent> = ArrayList()
            for (item in input) {
                val converted = withTimezone(item, timezone)
                if (converted != null) output.add(converted)
            }
            return output
        }
    }
}
