/*
 * Decides whether to prompt the renter to end a trip. It needs a started route, an "END" update
 * allowed for the renter and no recent dismissal, and then either the ending-soon status or at
 * least an hour since the start.
 */
package app.di2

import android.content.SharedPreferences
import com.raltatia.api_getaround.model.Trip
import org.joda.time.DateTime
import org.joda.time.Minutes
import org.joda.time.Seconds

object EndTripSuggestionPolicy {

    private const val DISMISSED_AT_KEY = "end_trip_suggestion_dismissed_at"
    private const val TRIP_ENDING_SOON_STATUS = "RENTER_TRIP_ENDING_SOON"
    private const val START_THRESHOLD_SECONDS = 60 * 60
    private const val DISMISSED_WINDOW_DAYS = 15

    /**
     * Exposes the key so that other code can store the dismissal time, as epoch milliseconds, for
     * wasDismissedRecently to read.
     */
    val dismissedKey: String get() = DISMISSED_AT_KEY

    fun shouldSuggestEndTrip(
        trip: Trip,
        preferences: SharedPreferences
    ): Boolean {
        val route = trip.route ?: return false
        val startDateTime = route.started_at ?: return false

        // Don't suggest if the renter isn't allowed to end the trip
        if (trip.status?.renter?.updates_allowed?.contains("END") != true) return false

        // Don't suggest if the user dismissed recently
        if (wasDismissedRecently(preferences)) return false

        // Suggest if the trip is ending soon or has been running long enough
        if (isTripOverdue(trip.status?.renter?.value, startDateTime)) return true

        return false
    }

    private fun isTripOverdue(tripStatusValue: String?, tripStartedAt: DateTime): Boolean {
        val diff = Seconds.secondsBetween(tripStartedAt, DateTime.now())
        // Example: a trip started 59 minutes ago gives 3540 s, below 3600, so only the status can
        // make this true; at 60 minutes it is true.
        return TRIP_ENDING_SOON_STATUS == tripStatusValue || diff.seconds >= START_THRESHOLD_SECONDS
    }

    private fun wasDismissedRecently(preferences: SharedPreferences): Boolean {
        // A missing key reads as 0L, the epoch, so the elapsed count is large and this returns
        // false.
        val savedTime = DateTime(preferences.getLong(DISMISSED_AT_KEY, 0L))
        val currentTime = DateTime.now()

        val daysSince = Minutes.minutesBetween(savedTime, currentTime).minutes
        return daysSince < DISMISSED_WINDOW_DAYS
    }
}
