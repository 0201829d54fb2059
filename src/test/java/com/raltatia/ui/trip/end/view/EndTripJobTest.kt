package com.raltatia.ui.trip.end.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.gson.JsonConfig
import app.network2.RetrofitCallback
import com.raltatia.activity.trips.SuggestEndTripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Job 23, end the trip: the renter's trip ends within the hour; the session manager suggests
 * ending it, the suggestion leads to the end-of-trip checklist, and on the end-trip screen the
 * ticked checklist ends the trip in the backend and the screen confirms it. With an item left
 * unticked the screen says the checklist is not done and the trip goes on.
 */
@RunWith(RobolectricTestRunner::class)
class EndTripJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun suggestedEndEndsTheTrip() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.startedTrip(session, "c2001", 3600)
        // The rental is cached as the trip screen loads it; the active-trip check finds it there.
        var rental: SmallRental? = null
        session.getRental(tripId, object : RetrofitCallback<SmallRental> {
            override fun success(result: SmallRental?) { rental = result }
            override fun failure(error: RetrofitError) = throw AssertionError(error.toString())
        })
        waitFor { rental != null }
        val app = RuntimeEnvironment.getApplication()
        session.checkActiveTrip(app)
        waitFor(state = { session.loginState }) { shadowOf(app).peekNextStartedActivity() != null }
        val suggestion = shadowOf(app).nextStartedActivity
        assertEquals(SuggestEndTripActivity::class.java.name, suggestion.component!!.className)

        val suggest = Robolectric.buildActivity(SuggestEndTripActivity::class.java, suggestion).setup().get()
        suggest.findViewById<View>(R.id.endTripButton)!!.performClick()
        assertEquals(InspectionChecklistActivity::class.java.name, shadowOf(suggest).nextStartedActivity.component!!.className)

        // The checklist hands its trip on to the end-trip screen.
        val intent = EndTripActivity.createIntent(suggest, InspectionTrigger.EndTrip(suggest.trip, null), false)
        val end = Robolectric.buildActivity(EndTripActivity::class.java, intent).setup().get()
        // The screen: header, checklist rows (an icon and a check each), then the end button.
        val root = end.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val rows = root.getChildAt(2) as ViewGroup
        for (i in 0 until rows.childCount) (rows.getChildAt(i) as ViewGroup).getChildAt(1).performClick()
        root.getChildAt(3).performClick()
        waitFor { TripSignIn.trip(session, tripId).getJSONObject("status").getJSONObject("renter").getString("value") == "RENTER_TRIP_ENDED" }
        waitFor { end.supportFragmentManager.findFragmentByTag("End Trip Success") != null }
    }

    @Test
    fun untickedChecklistKeepsTheTripGoing() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.startedTrip(session, "c2001", 3600)
        val trip = JsonConfig.gson.fromJson(TripSignIn.trip(session, tripId).toString(), Trip::class.java)
        val intent = EndTripActivity.createIntent(RuntimeEnvironment.getApplication(), InspectionTrigger.EndTrip(trip, null), false)
        val end = Robolectric.buildActivity(EndTripActivity::class.java, intent).setup().get()
        val root = end.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // Only the first item is ticked before the end button is tapped.
        ((root.getChildAt(2) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        root.getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(end.supportFragmentManager.findFragmentByTag("End Trip Checklist Not Done"))
        assertEquals("RENTER_TRIP_ENDING_SOON", TripSignIn.trip(session, tripId).getJSONObject("status").getJSONObject("renter").getString("value"))
    }
}
