/*
 * Builds trips that carry only a start time, the allowed updates and a status, and asks the policy
 * whether to suggest ending them, with dismissal times kept in real preferences. Each case changes
 * one condition against a baseline of a two-hour, in-progress trip whose renter may END it.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import com.raltatia.api_getaround.model.Route
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripStatus
import com.raltatia.api_getaround.model.TripStatuses
import org.joda.time.DateTime
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The end-trip suggestion: only a renter allowed to END a trip that is ending soon or has
 * run an hour is asked, and a dismissal holds the question back for a while.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EndTripSuggestionPolicyTest {
    private val prefs: SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences("end_trip_test", Context.MODE_PRIVATE)

    /**
     * Status defaults to in progress; allowed lists the update names the renter may make, such as
     * END or EXTEND.
     */
    private fun trip(startedAt: DateTime?, allowed: List<String>?, status: String = TripStatus.STATUS_IN_PROGRESS) =
        Trip.create(
            route = Route(started_at = startedAt),
            status = TripStatuses(TripStatus.create(updates_allowed = allowed, value = status)),
        )

    @Test
    fun suggestsOnlyWhenTheRenterMayEndAnEndingOrLongTrip() {
        val now = DateTime.now()
        assertTrue(EndTripSuggestionPolicy.shouldSuggestEndTrip(trip(now.minusHours(2), listOf("END")), prefs))
        // Ten minutes into an in-progress trip is too soon, but the same trip marked ending soon
        // is suggested; a two-hour trip without END, or one with no start time, is not.
        assertFalse(EndTripSuggestionPolicy.shouldSuggestEndTrip(trip(now.minusMinutes(10), listOf("END")), prefs))
        assertTrue(
            EndTripSuggestionPolicy.shouldSuggestEndTrip(
                trip(now.minusMinutes(10), listOf("END"), TripStatus.STATUS_ENDING_SOON),
                prefs,
            ),
        )
        assertFalse(EndTripSuggestionPolicy.shouldSuggestEndTrip(trip(now.minusHours(2), listOf("EXTEND")), prefs))
        assertFalse(EndTripSuggestionPolicy.shouldSuggestEndTrip(trip(null, listOf("END")), prefs))
    }

    @Test
    fun aDismissalHoldsTheSuggestionBackForFifteenMinutes() {
        val running = trip(DateTime.now().minusHours(2), listOf("END"))
        // A dismissal 5 minutes ago is inside the 15-minute hold and one 20 minutes ago is past
        // it; commit writes synchronously, so the policy reads the new time at once.
        prefs.edit().putLong(EndTripSuggestionPolicy.dismissedKey, DateTime.now().minusMinutes(5).millis).commit()
        assertFalse(EndTripSuggestionPolicy.shouldSuggestEndTrip(running, prefs))
        prefs.edit().putLong(EndTripSuggestionPolicy.dismissedKey, DateTime.now().minusMinutes(20).millis).commit()
        assertTrue(EndTripSuggestionPolicy.shouldSuggestEndTrip(running, prefs))
    }
}
