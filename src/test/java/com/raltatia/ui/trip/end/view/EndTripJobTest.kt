package com.raltatia.ui.trip.end.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import app.featureflags.FeatureFlag
import app.gson.JsonConfig
import app.network2.RetrofitCallback
import com.raltatia.activity.trips.SuggestEndTripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.feature.inspection.fuel.ZenbeBexActivity
import com.raltatia.feature.inspection.key_return.KeyReturnInspectionActivity
import com.raltatia.feature.inspection.walkaround.WalkaroundInspectionActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.HostInstall
import com.raltatia.start.InspectionSteps
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer

/**
 * End the trip: the renter's trip ends within the hour; the session manager suggests
 * ending it, the suggestion leads to the end-of-trip checklist (fuel, damage, key return,
 * walkaround, each step opened from it), the checklist to the end-trip screen, and there the ticked
 * checklist ends the trip in the backend and the screen confirms it (the suggestion closes behind it); the backend holds the fuel,
 * key return and walkaround inspections with their photos. With an item left unticked the screen says the checklist is not done
 * and the trip goes on.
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

    /** The car's key is in a lockbox, with code 4711. */
    private fun keyInLockbox(car: String) =
        AppBackend.car(server, car).add("physical_key", JsonConfig.gson.toJsonTree(mapOf("in_lock_box" to true, "in_rf_pouch" to false, "location" to "Lockbox by the door", "lock_box_code" to "4711", "type" to "physical")))

    @Test
    fun suggestedEndEndsTheTrip() {
        HostInstall.flags("${FeatureFlag.KEY_RETURN_FLOW.flagName}=true")
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        keyInLockbox("c2004")
        val tripId = TripSignIn.startedTrip(session, "c2004", 3600)
        InspectionSteps.phone()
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
        InspectionSteps.click(suggest, R.id.endTripButton)
        val request = shadowOf(suggest).nextStartedActivityForResult
        val checklist = Robolectric.buildActivity(InspectionChecklistActivity::class.java, request.intent).setup().get()
        // Fuel: the gauge photographed with the camera app, its level confirmed.
        val fuel = InspectionSteps.next(checklist, ZenbeBexActivity::class.java)
        InspectionSteps.click(fuel, R.id.button_take_photo)
        InspectionSteps.cameraApp(fuel)
        InspectionSteps.click(fuel, R.id.button_submit)
        fuel.supportFragmentManager.findFragmentByTag("Fuel Confirmation")!!.requireView().findViewById<View>(R.id.okay_button).performClick()
        ShadowLooper.idleMainLooper()
        InspectionSteps.back(checklist, fuel)
        InspectionSteps.click(checklist, R.id.button_action)
        InspectionSteps.noDamage(checklist)
        // Key return: the lockbox's code under its heading, then a photo of where the key is left, and a word on it.
        val key = InspectionSteps.next(checklist, KeyReturnInspectionActivity::class.java)
        assertEquals("Where to leave the key", key.findViewById<TextView>(R.id.text_fuel_key_title)!!.text.toString())
        InspectionSteps.click(key, R.id.button_action)
        InspectionSteps.click(key, R.id.button_take_photo)
        InspectionSteps.cameraApp(key)
        key.findViewById<EditText>(R.id.input_comment)!!.setText("Key in the glovebox")
        InspectionSteps.click(key, R.id.button_done)
        InspectionSteps.back(checklist, key)
        val walkaround = InspectionSteps.next(checklist, WalkaroundInspectionActivity::class.java)
        InspectionSteps.shoot(walkaround, 4)
        InspectionSteps.back(checklist, walkaround)
        InspectionSteps.uploads()
        waitFor { AppBackend.files(server) == 5 }

        // The checklist hands its trip on to the end-trip screen.
        InspectionSteps.click(checklist, R.id.button_action)
        val end = Robolectric.buildActivity(EndTripActivity::class.java, shadowOf(checklist).nextStartedActivity).setup().get()
        // The suggestion asked for the checklist's result (a phone answers only a request code of 0 or more),
        // so the checklist's close reaches it and it closes, not left behind the end-trip screen.
        assertTrue(request.requestCode >= 0)
        InspectionSteps.back(suggest, checklist)
        assertTrue(suggest.isFinishing)
        // The screen: header with its title, checklist rows (an icon and a check each), then the end button.
        val root = end.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val rows = root.getChildAt(2) as ViewGroup
        assertEquals("Before you end your trip", end.findViewById<TextView>(R.id.title)!!.text.toString())
        // Below the title, the line that unlocks the car says so.
        assertEquals("Unlock the car", (root.getChildAt(1) as TextView).text.toString())
        val ticks = (0 until rows.childCount).map { (rows.getChildAt(it) as ViewGroup).getChildAt(1) as CheckedTextView }
        val unticked = ticks.map { it.checkMarkDrawable!!.current }
        ticks.forEach { it.performClick() }
        // Each row shows its tick once ticked.
        ticks.forEachIndexed { i, row -> assertTrue(row.isChecked && row.checkMarkDrawable!!.current !== unticked[i]) }
        val endButton = root.getChildAt(3) as TextView
        assertEquals("End trip", endButton.text.toString())
        endButton.performClick()
        waitFor { TripSignIn.trip(session, tripId).getJSONObject("status").getJSONObject("renter").getString("value") == "RENTER_TRIP_ENDED" }
        waitFor { end.supportFragmentManager.findFragmentByTag("End Trip Success") != null }
        InspectionSteps.uploads()
        val inspections = { InspectionSteps.inspections(TripSignIn.trip(session, tripId)) }
        waitFor(state = { inspections().keys }) { inspections().keys.containsAll(listOf("END_OF_TRIP FUEL", "END_OF_TRIP KEY", "END_OF_TRIP WALK_AROUND_PHOTO")) }
        assertEquals(listOf(1, 1, 4), listOf("FUEL", "KEY", "WALK_AROUND_PHOTO").map { inspections()["END_OF_TRIP $it"]!!.getJSONArray("photos").length() })
        assertEquals("Key in the glovebox", inspections()["END_OF_TRIP KEY"]!!.getJSONArray("comments").getJSONObject(0).getString("text"))
    }

    @Test
    fun untickedChecklistKeepsTheTripGoing() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        // The car's key is in a lockbox: the key row names its code.
        keyInLockbox("c2001")
        val tripId = TripSignIn.startedTrip(session, "c2001", 3600)
        val trip = JsonConfig.gson.fromJson(TripSignIn.trip(session, tripId).toString(), Trip::class.java)
        val intent = EndTripActivity.createIntent(RuntimeEnvironment.getApplication(), InspectionTrigger.EndTrip(trip, null), false)
        val end = Robolectric.buildActivity(EndTripActivity::class.java, intent).setup().get()
        val root = end.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val keyRow = ((root.getChildAt(2) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1) as TextView
        assertEquals("I returned the key to the lockbox (code 4711)", keyRow.text.toString())
        // Only the first item is ticked before the end button is tapped.
        ((root.getChildAt(2) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        root.getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(end.supportFragmentManager.findFragmentByTag("End Trip Checklist Not Done"))
        assertEquals("RENTER_TRIP_ENDING_SOON", TripSignIn.trip(session, tripId).getJSONObject("status").getJSONObject("renter").getString("value"))
    }
}
