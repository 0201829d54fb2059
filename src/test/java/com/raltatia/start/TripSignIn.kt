package com.raltatia.start

import app.di2.SessionManager
import com.raltatia.GetaroundApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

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

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    fun waitFor(seconds: Int = 10, state: () -> Any? = { null }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: " + state() }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
