package com.raltatia.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.raltatia.activity.SignInActivity
import com.raltatia.android.R
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Signing in as the user does it, for job tests that need a signed-in user: the sign-in screen,
 * its Google button, and the account the Google sign-in screen hands back (its ID token names the
 * account's email, which the backend replacement knows from its seed).
 */
object GoogleSignInJob {
    /** What the Google sign-in screen answers for the chosen account; no email: no ID token. */
    fun googleAnswer(email: String?, name: String): Intent {
        val idToken = email?.let {
            val claims = JSONObject(mapOf("email" to it, "name" to name)).toString().toByteArray()
            val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            "e30." + Base64.encodeToString(claims, flags) + ".sig"
        }
        val account = GoogleSignInAccount.zab(null, idToken, email, name, name.substringBefore(' '),
            name.substringAfter(' '), null, Long.MAX_VALUE / 1000, "id-$email", HashSet<com.google.android.gms.common.api.Scope>())
        return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }

    /** Opens the sign-in screen, taps Google and hands back the account's answer. */
    fun tapGoogle(email: String?, name: String): Activity {
        val intent = SignInActivity.createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(SignInActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btn_action_google)!!.performClick()
        val googleScreen = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(googleScreen.intent, Activity.RESULT_OK, googleAnswer(email, name))
        return activity
    }

    /** Runs the main looper until the condition holds (the sign-in's network calls run on other threads). */
    fun await(seconds: Int = 20, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    /** Signs in as the seed user with this email; returns the screen started after sign-in. */
    fun signIn(email: String, name: String): Intent {
        val activity = tapGoogle(email, name)
        var next: Intent? = null
        check(await { next = shadowOf(activity).nextStartedActivity; next != null }) { "sign-in did not finish" }
        return next!!
    }
}
