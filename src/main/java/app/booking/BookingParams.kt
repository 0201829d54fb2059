package app.booking

import org.joda.time.Duration

/**
 * A market zone's booking limits: how far ahead a trip may start (lead) and how long it may last.
 * The shortest trip is one hour, as the date pickers start with.
 */
class BookingParams(
    val maxLeadDuration: Duration,
    val maxBookingDuration: Duration,
) {
    val minBookingDuration: Duration = Duration.standardHours(1)

    /**
     * Limits in days, as market zones give them; fractions count, so 0.5 is twelve hours.
     */
    constructor(max_lead_duration_days: Float, max_booking_duration_days: Float) : this(
        daysToDuration(max_lead_duration_days),
        daysToDuration(max_booking_duration_days),
    )

    private companion object {
        fun daysToDuration(days: Float): Duration =
            Duration.millis((days * Duration.standardDays(1).millis).toLong())
    }
}
