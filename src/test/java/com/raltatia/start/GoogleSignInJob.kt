package com.raltatia.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.model.AutoCompleteSuggestion
import app.featureflags.FeatureFlag
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Status
import com.raltatia.activity.SignInActivity
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.raltatia.android.R
import com.raltatia.feature.signup.SignUpActivity
import com.raltatia.feature.signup.SignUpFieldInput
import com.raltatia.feature.signup.SignUpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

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
        val answer = googleAnswer(email, name)
        // Google's sign-in screen keeps the chosen account as the last one signed in (GoogleSignIn.getLastSignedInAccount).
        zbn.zba(activity).zbc(GoogleSignInOptions.DEFAULT_SIGN_IN, answer.getParcelableExtra("googleSignInAccount"))
        shadowOf(activity).receiveResult(googleScreen.intent, Activity.RESULT_OK, answer)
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

    /**
     * A new account's Google sign-in: the backend has no user for it, so the app opens its sign-up
     * screen (flag SIGNUP_FORM_WITH_HOST_DETAILS), whose form is agreed to with [input] as its
     * Agree button does; the sign-up's result goes back to the sign-in screen, which is returned.
     * With [postalCodeTyped], that is typed in the postal code field, and the code agreed to is the
     * one picked from the field's suggestions (Places), the input's. With [postalCodeTypedBefore],
     * that is typed first and looked up before the rest is typed.
     */
    fun signUp(email: String, name: String, input: SignUpFieldInput, postalCodeTyped: String? = null,
               postalCodeTypedBefore: String? = null): Activity {
        LDClient.get().update(FeatureFlag.SIGNUP_FORM_WITH_HOST_DETAILS.flagName, LDValue.of(true))
        val signIn = tapGoogle(email, name)
        var toSignUp: Intent? = null
        check(await { toSignUp = shadowOf(signIn).nextStartedActivityForResult?.intent; toSignUp != null }) { "sign-up did not open" }
        check(toSignUp!!.component?.className == SignUpActivity::class.java.name) { "not sign-up: $toSignUp" }
        shadowOf(signIn).nextStartedActivity
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, toSignUp).setup().get()
        val form = ViewModelProvider(signUp)[SignUpViewModel::class.java]
        val postalCode = postalCodeTyped?.let { typed ->
            var offered = emptyList<AutoCompleteSuggestion>()
            val watch = CoroutineScope(Dispatchers.Main).launch { form.postalCodeSuggestions.collect { offered = it } }
            postalCodeTypedBefore?.let { before ->
                form.searchPostalCode(before)
                repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
            }
            form.searchPostalCode(typed)
            // The field looks the typed text up after 0.7 s of the main looper's clock.
            val end = System.currentTimeMillis() + 20_000
            while (offered.none { it.value == input.postalCode } && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(20)
            }
            watch.cancel()
            checkNotNull(offered.firstOrNull { it.value == input.postalCode }) { "postal code not offered: $offered" }.value
        }
        form.onAgreeClick(input.copy(postalCode = postalCode ?: input.postalCode))
        check(await { signUp.isFinishing }) { "sign-up did not finish" }
        shadowOf(signIn).receiveResult(toSignUp, shadowOf(signUp).resultCode, shadowOf(signUp).resultIntent)
        return signIn
    }
}
