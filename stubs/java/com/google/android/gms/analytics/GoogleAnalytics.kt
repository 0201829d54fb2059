package com.google.android.gms.analytics

import android.content.Context

/**
 * Stand-in for Google Analytics' (v3 SDK, play-services-analytics; its implementation artifact is
 * not served here) entry point: hands out trackers by property id. Hits are kept in memory.
 */
class GoogleAnalytics private constructor() {
    private val trackers = HashMap<String, Tracker>()

    fun newTracker(trackingId: String?): Tracker =
        synchronized(trackers) { trackers.getOrPut(trackingId ?: "") { Tracker(trackingId) } }

    companion object {
        private val instance = GoogleAnalytics()

        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics = instance
    }
}
