/*
 * Sorts renter trip status strings into active, canceled, completed and upcoming groups. Each
 * check is static for Java callers and returns false for null or unlisted values. The groups
 * overlap in one place only: "RENTER_TRIP_STARTING_SOON" is both upcoming and upcoming-soon.
 */
package com.raltatia.network.swagger.model

object TripStatusUtil {

    @JvmStatic
    fun isTripActive(status: String?): Boolean {
        // "RENTER_TRIP_STARTING" counts as active, not upcoming, while "RENTER_TRIP_STARTING_SOON"
        // counts as upcoming.
        return when (status) {
            "RENTER_TRIP_LATE",
            "RENTER_TRIP_IN_PROGRESS",
            "RENTER_TRIP_IN_RETURN_WINDOW",
            "RENTER_TRIP_ENDING_SOON",
            "RENTER_TRIP_OVERDUE",
            "RENTER_TRIP_STARTING" -> true

            else -> false
        }
    }

    @JvmStatic
    fun isTripCanceled(status: String?): Boolean {
        return status == "RENTER_TRIP_CANCELED"
    }

    @JvmStatic
    fun isTripCompleted(status: String?): Boolean {
        return when (status) {
            "RENTER_TRIP_ENDED",
            "RENTER_TRIP_PROVISIONALLY_ENDED",
            "RENTER_TRIP_RECOVERY" -> true

            else -> false
        }
    }

    @JvmStatic
    fun isTripUpcoming(status: String?): Boolean {
        return status == "RENTER_TRIP_UPCOMING" ||
            status == "RENTER_TRIP_STARTING_SOON"
    }

    @JvmStatic
    fun isTripUpcomingSoon(status: String?): Boolean {
        return status == "RENTER_TRIP_STARTING_SOON"
    }
}
