/*
 * Classifies a trip by its renter-side status string, with each predicate matching a fixed set of
 * values. A null status or renter makes every status check false. canSelfRebook combines these
 * predicates with whether the trip was rebooked from another trip.
 */
package com.raltatia.api_getaround.model.extensions

import com.raltatia.api_getaround.model.Trip
import org.joda.time.DateTime

/**
 * For example, "RENTER_TRIP_STARTING_SOON" passes because it is not counted as active, so it is
 * not started. "RENTER_TRIP_STARTING" is active but excluded from started, so it also passes.
 * Either case still needs no rebooked_from_trip.
 */
val Trip.canSelfRebook get() = isActiveOrStartingSoon() && !isStarted() && !isRebooked()

fun Trip.isPhoneProxyActive(now: DateTime) = now.minusHours(24).isBefore(reservation?.endsAt)

fun Trip.hasStatus(currentStatus: String) = status?.renter?.value == currentStatus
fun Trip.isActive() = when (status?.renter?.value) {
    "RENTER_TRIP_LATE",
    "RENTER_TRIP_IN_PROGRESS",
    "RENTER_TRIP_IN_RETURN_WINDOW",
    "RENTER_TRIP_ENDING_SOON",
    "RENTER_TRIP_OVERDUE",
    "RENTER_TRIP_STARTING" -> true
    else -> false
}
fun Trip.isActiveOrStartingSoon() = when (status?.renter?.value) {
    "RENTER_TRIP_LATE",
    "RENTER_TRIP_IN_PROGRESS",
    "RENTER_TRIP_IN_RETURN_WINDOW",
    "RENTER_TRIP_ENDING_SOON",
    "RENTER_TRIP_OVERDUE",
    "RENTER_TRIP_STARTING_SOON",
    "RENTER_TRIP_STARTING" -> true
    else -> false
}
fun Trip.isActiveOrUpcoming() = isActive() || isUpcoming()
fun Trip.isCancelled() = status?.renter?.value == "RENTER_TRIP_CANCELED"
fun Trip.isRebooked() = rebooked_from_trip != null
/**
 * Only "RENTER_TRIP_STARTING" is carved out, so the other five active statuses count as started.
 */
fun Trip.isStarted() = isActive() && status?.renter?.value != "RENTER_TRIP_STARTING"
fun Trip.isUpcoming() = when (status?.renter?.value) {
    "RENTER_TRIP_UPCOMING",
    "RENTER_TRIP_STARTING_SOON" -> true
    else -> false
}
fun Trip.isCompleted() = when (status?.renter?.value) {
    "RENTER_TRIP_ENDED",
    "RENTER_TRIP_PROVISIONALLY_ENDED",
    "RENTER_TRIP_RECOVERY" -> true
    else -> false
}
