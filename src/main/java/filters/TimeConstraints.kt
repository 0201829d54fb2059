/*
 * Lead-time and trip-length limits as Joda periods; only the trip-length fields can be reassigned.
 */
package filters

import org.joda.time.Period

data class TimeConstraints(
    val minLeadDuration: Period = Period.minutes(15),
    val maxLeadDuration: Period = Period.days(28),
    var minTripDuration: Period = Period.hours(1),
    var maxTripDuration: Period = Period.days(28),
    var defaultTripDuration: Period = Period.hours(0),
)
