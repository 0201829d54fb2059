package com.raltatia.activity.trips

import android.view.View
import app.di2.SessionManager
import app.featureflags.FeatureFlag
import app.gson.JsonConfig
import com.google.gson.JsonObject
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.start.AppBackend
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendServer
import java.time.Instant
import java.time.temporal.ChronoUnit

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

    private fun post(session: SessionManager, path: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/$path")
            .header("Authorization", "Bearer ${session.getUserToken()}")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /** The backend's own record of the car (the API shows no lock state). */
    private fun backendCar(id: String): JsonObject {
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        return store.javaClass.getDeclaredMethod("car", String::class.java).apply { isAccessible = true }.invoke(store, id) as JsonObject
    }

    @Test
    fun unlockOpensTheCarOfTheTripUnderWay() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val start = Instant.now().truncatedTo(ChronoUnit.SECONDS).minusSeconds(20 * 60)
        val tripId = post(session, "trips", JSONObject(mapOf("car_id" to "c2002", "payment_card_id" to "card1001",
            "starts_at" to start.toString(), "ends_at" to start.plusSeconds(2 * 3600).toString()))).getString("id")
        post(session, "trips/$tripId/car/inspections", JSONObject(mapOf("context" to "START_OF_TRIP")))
        assertTrue(backendCar("c2002").get("locked").asBoolean)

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
        waitFor(seconds = 15, state = { backendCar("c2002") }) { !backendCar("c2002").get("locked").asBoolean }
    }
}
