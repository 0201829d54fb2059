package com.raltatia.activity.trips

/**
 * Told when the active-trip check finds no active trip.
 */
interface ActiveTripListener {
    fun onNoActiveTrip()
}
