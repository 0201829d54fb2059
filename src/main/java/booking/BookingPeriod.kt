package booking

import org.joda.time.Period

/**
 * The length of a booking the search screen starts with before the user picks times: one hour,
 * the time filter's default trip duration.
 */
fun defaultBookingPeriod(): Period = Period.hours(1)
