package com.raltatia.start

import android.util.Base64
import app.common2.AppConstants
import app.di2.SessionManager
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.raltatia.api_getaround.model.User
import com.raltatia.appwidget.GalleRelAppWidgetProvider
import com.raltatia.appwidget.GalleRelAppWidgetProviderComponent
import com.raltatia.shareddata.SharedDataContentProvider
import dagger.hilt.internal.GeneratedComponentManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Signs a seed user in to the started app as its Google sign-in does: the provider's ID token goes
 * to Firebase (the stand-in asks the backend for the user's token), then, as SignInUseCase ends,
 * the user from GET /users/me and the token go to the app's own session manager.
 */
object TripSignIn {
    fun asUser(email: String, name: String): SessionManager {
        val component = (RuntimeEnvironment.getApplication() as GeneratedComponentManager<*>).generatedComponent()
        // The app's singleton session manager, as the component injects it.
        val session = GalleRelAppWidgetProvider().also {
            (component as GalleRelAppWidgetProviderComponent).injectProvider(it)
        }.getaroundConnector
        val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        val claims = Base64.encodeToString(JSONObject(mapOf("email" to email, "name" to name)).toString().toByteArray(Charsets.UTF_8), flags)
        val signIn = await(FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google.$claims.sig", null)))
        val token = await(signIn.user!!.getIdToken(false)).token!!
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/users/me")
            .header("Authorization", "Bearer $token").build()
        val user = OkHttpClient().newCall(request).execute().use { AppConstants.gson.fromJson(it.body!!.string(), User::class.java) }
        (component as SharedDataContentProvider.EntryPoint).userProvider().setUser(user)
        session.onLoginSuccess(token, user, null)
        return session
    }

    /** The backend's view of a trip (GET /trips/{id}), asked with the signed-in user's token. */
    fun trip(session: SessionManager, tripId: String): JSONObject {
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/trips/$tripId")
            .header("Authorization", "Bearer ${session.getUserToken()}").build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    private fun <T> await(task: Task<T>): T {
        waitFor { task.isComplete }
        return task.result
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
