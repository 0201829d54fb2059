/*
 * Wraps the list of per-day car availability entries for the calendar.
 */
package checkout.ui

import availability.CarAvailabilityDay

data class AvailabilityCalendarModel(
    val days: List<CarAvailabilityDay>
)
