package com.raltatia.activity.account.email_sent_confirmation

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.raltatia.GetaroundApplication
import com.raltatia.android.R
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.start.AppBackend
import com.raltatia.start.GoogleSignInJob
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.time.Duration

/**
 * Merge duplicate accounts: a Google account whose user gave Alice's email signs in; the
 * sign-in offers the merge, the merge mail is sent and the confirmation screen polls the merge.
 * Until the mail's link is followed nothing happens; then the app switches to Alice's older account
 * and says so.
 */
@RunWith(RobolectricTestRunner::class)
class MergeAccountsJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun call(path: String, token: String?, body: String): JSONObject {
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/$path")
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()) }
    }

    private fun get(path: String, token: String): JSONObject {
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/$path").header("Authorization", "Bearer $token").build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()) }
    }

    private fun dialog(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Runs the main looper, its clock included (the screen polls every second), until the condition holds. */
    private fun poll(seconds: Int, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    /**
     * The duplicate (a Google sign-in whose sign-up form gave Alice's email) signs in, takes the
     * merge the sign-in offers, and gets the confirmation screen; returns it with its token.
     */
    private fun confirmationScreen(): Pair<SeldaNorActivity, String> {
        val token = call("identity/sign_in", null,
            """{"provider":"google.com","email":"alice.rivera@example.com","display_name":"Alice Rivera"}""").getString("id_token")
        call("users", token, """{"name":{"first":"Alice","last":"Rivera"},"email":"alice@example.com"}""")

        val signIn = GoogleSignInJob.tapGoogle("alice.rivera@example.com", "Alice Rivera") as FragmentActivity
        assertTrue(GoogleSignInJob.await { dialog(signIn, "MergeAccountsDialogFragment")?.view != null })
        dialog(signIn, "MergeAccountsDialogFragment")!!.requireView().findViewById<View>(R.id.layoutPrimaryButton)!!.performClick()
        assertTrue(GoogleSignInJob.await { shadowOf(signIn).peekNextStartedActivity() != null })
        val intent = shadowOf(signIn).nextStartedActivity
        assertEquals(SeldaNorActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(SeldaNorActivity::class.java, intent).setup().get() to token
    }

    private fun mergeId(screen: SeldaNorActivity) = screen.intent.getParcelableExtra<IxneVoApi.MergeResponse>("mergeResponse")!!.id

    @Test
    fun confirmedMergeMailSwitchesToTheKeptAccount() {
        val (screen, token) = confirmationScreen()

        // The mail is not confirmed yet: the screen keeps polling and shows nothing.
        assertFalse(poll(3) { dialog(screen, "Accounts merged") != null })

        // Alice follows the mail's link: the merge keeps her older account.
        call("user_merge_requests/${mergeId(screen)}/actions", token, """{"action_type":"MERGE_INTENDED","user_ids":[]}""")
        assertTrue(poll(20) { dialog(screen, "Accounts merged") != null })
        assertEquals("u1001", (RuntimeEnvironment.getApplication() as GetaroundApplication).userProvider.userId)
    }

    /** The resend button asks again for the merge the sign-in created (its id kept by the session). */
    @Test
    fun resendAsksTheBackendToSendTheMailAgain() {
        val (screen, token) = confirmationScreen()

        screen.findViewById<View>(R.id.continueButton)!!.performClick()

        val actions = { get("user_merge_requests/${mergeId(screen)}", token).getJSONArray("actions") }
        assertTrue(poll(20) { actions().let { a -> (0 until a.length()).any { a.getJSONObject(it).getString("action_type") == "REQUESTED_RESEND_EMAIL" } } })
        assertFalse(screen.isFinishing)
    }
}
