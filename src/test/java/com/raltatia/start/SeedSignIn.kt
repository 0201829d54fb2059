package com.raltatia.start

import android.util.Base64
import app.common2.AppConstants
import app.di2.SessionManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.raltatia.GetaroundApplication
import com.raltatia.api_getaround.model.User
import com.raltatia.appwidget.GalleRelAppWidgetProvider
import com.raltatia.appwidget.GalleRelAppWidgetProviderComponent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Signs a seed user (stubs/backend/seed.json) in and sets the session as the app's sign-in does
 * once Google has handed back the account (SignInUseCase): Firebase takes the Google credential
 * (as GoogleAuthConnector does), the user is fetched from /users/me and kept (as UserRepo.me
 * does), then the user id and the session manager's login are set.
 */
object SeedSignIn {
    fun signIn(email: String, name: String): User {
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        val claims = JSONObject().put("email", email).put("name", name).toString().toByteArray()
        val idToken = "h." + Base64.encodeToString(claims, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"
        val signIn = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null))
        await("Firebase sign-in") { signIn.isComplete }
        val token = signIn.result.user!!.getIdToken(false).result!!.token!!

        val me = Request.Builder().url("http://localhost:${AppBackend.PORT}/users/me").header("Authorization", "Bearer $token").build()
        val user = OkHttpClient().newCall(me).execute().use { AppConstants.gson.fromJson(it.body!!.string(), User::class.java) }
        app.userProvider.setUser(user)
        app.userProvider.setUserId(user.id)
        sessionManager(app).onLoginSuccess(token, user, null)
        return user
    }

    /** The app's session manager, as its injector hands it to the widget provider. */
    fun sessionManager(app: GetaroundApplication): SessionManager = widgetProvider(app).getaroundConnector

    /** The widget provider as the app's injector fills it (the app's session manager and analytics). */
    fun widgetProvider(app: GetaroundApplication): GalleRelAppWidgetProvider =
        GalleRelAppWidgetProvider().also { (app.generatedComponent() as GalleRelAppWidgetProviderComponent).injectProvider(it) }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    fun await(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun signOut() = FirebaseAuth.getInstance().signOut()
}
