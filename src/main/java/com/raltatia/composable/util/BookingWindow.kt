package com.raltatia.composable.util

import app.featureflags.TripSearchSettings

/** How far ahead trips can be booked, from the trip search settings. */
object BookingWindow {
    val daysAhead: Int
        get() = TripSearchSettings.getMaxLeadTime()
}
