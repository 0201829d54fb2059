package com.raltatia.activity.trips

import android.view.View
import app.featureflags.FeatureFlag
import app.gson.JsonConfig
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.start.AppBackend
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer

/**
 * Job 19, the renter unlocks the car: during a trip under way the car key screen, opened with the
 * trip screen's intent, sends the unlock over the network (the car-command path the app takes
 * without the Bluetooth renter flag) and polls it until the backend's car is unlocked.
 */
@RunWith(RobolectricTestRunner::class)
class CarAccessJobTest {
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
    fun unlockOpensTheCarOfTheTripUnderWay() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.startedTrip(session, "c2002", 2 * 3600)
        assertTrue(AppBackend.car(server, "c2002").get("locked").asBoolean)

        // The trip screen opens car access with its trip and the refactor flag (its map tap).
        val app = RuntimeEnvironment.getApplication()
        val tripScreen = Robolectric.buildActivity(TripActivity::class.java, TripActivity.createIntent(app, rentalId = tripId)).setup().get()
        val trip = JsonConfig.gson.fromJson(TripSignIn.trip(session, tripId).toString(), Trip::class.java)
        val intent = CarAccessActivity.createIntent(tripScreen, trip,
            tripScreen.launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR))
        val carKey = Robolectric.buildActivity(CarAccessActivity::class.java, intent).setup().get()
        val unlock = { carKey.findViewById<View>(R.id.btn_unlock) }
        waitFor(state = { unlock()?.isEnabled }) { unlock()?.isEnabled == true }
        unlock()!!.performClick()
        waitFor(seconds = 15, state = { AppBackend.car(server, "c2002") }) { !AppBackend.car(server, "c2002").get("locked").asBoolean }
    }
}
