package com.raltatia.start

import app.di2.SessionManager
import com.raltatia.GetaroundApplication
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * A seed user signed in to the started app (SeedSignIn), with the app's session manager, and the
 * backend's view of that user's trips.
 */
object TripSignIn {
    fun asUser(email: String, name: String): SessionManager {
        SeedSignIn.signIn(email, name)
        return SeedSignIn.sessionManager(RuntimeEnvironment.getApplication() as GetaroundApplication)
    }

    /** The backend's view of a trip (GET /trips/{id}), asked with the signed-in user's token. */
    fun trip(session: SessionManager, tripId: String): JSONObject {
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/trips/$tripId")
            .header("Authorization", "Bearer ${session.getUserToken()}").build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /** A POST to the backend (path under its root), with the signed-in user's token. */
    fun post(session: SessionManager, path: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/$path")
            .header("Authorization", "Bearer ${session.getUserToken()}")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /** A trip of the user's in the car, booked from the given minutes ago for the given seconds (not started). */
    fun bookedTrip(session: SessionManager, carId: String, minutesAgo: Long, seconds: Long): String {
        val start = Instant.now().truncatedTo(ChronoUnit.SECONDS).minusSeconds(minutesAgo * 60)
        val trip = post(session, "trips", JSONObject(mapOf("car_id" to carId, "payment_card_id" to "card1001",
            "starts_at" to start.toString(), "ends_at" to start.plusSeconds(seconds).toString())))
        return trip.getString("id")
    }

    /** A trip of the user's under way in the car: booked from 20 minutes ago for the given seconds, and started. */
    fun startedTrip(session: SessionManager, carId: String, seconds: Long): String {
        val tripId = bookedTrip(session, carId, 20, seconds)
        post(session, "trips/$tripId/car/inspections", JSONObject(mapOf("context" to "START_OF_TRIP")))
        return tripId
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    fun waitFor(seconds: Int = 20, state: () -> Any? = { null }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: " + state() }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
