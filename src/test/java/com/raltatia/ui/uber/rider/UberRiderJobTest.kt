/*
 * Exercises the auth/uber deep link against a stub backend started before and stopped after each
 * test, signing out first on teardown. Each test signs in, builds MainActivity with an ACTION_VIEW
 * intent carrying the link, and builds the rider screen from the intent MainActivity started. The
 * first test uses fixed id and token values and checks what the screen offers. The second makes a
 * real rider account through the call helper, taps link, and reads /users/me with the rider's
 * token to see which account it now opens.
 */
package com.raltatia.ui.uber.rider

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The auth/uber link, through the started app: the Uber app hands the signed-in user the
 * link with the rider's account and token; it opens the rider screen, which offers to link the
 * accounts; linking them merges the two accounts on the backend.
 */
@RunWith(RobolectricTestRunner::class)
class UberRiderJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        SeedSignIn.signOut()
        server.stop()
    }

    @Test
    fun authUberLinkOpensTheRiderScreenOfferingToLinkAccounts() {
        SeedSignIn.signIn("alice@example.com", "Alice Rivera")

        val app = RuntimeEnvironment.getApplication()
        val link = Uri.parse("getaround://auth/uber?id=uber-rider-1&access_token=rider-token&token_type=Bearer")
        // The explicit component sends the link to MainActivity itself, with the URI as the
        // intent's data.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link, app, MainActivity::class.java)).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(UberRiderActivity::class.java.name, next.component?.className)
        // The link's id and access_token query values come through as extras under these keys.
        assertEquals("uber-rider-1", next.getStringExtra("uberExternalId"))
        assertEquals("rider-token", next.getStringExtra("uberAccessToken"))

        val screen = Robolectric.buildActivity(UberRiderActivity::class.java, next).setup().get()
        assertEquals(screen.getString(R.string.uber_rider_link_accounts_msg), screen.findViewById<TextView>(R.id.messageText)!!.text.toString())
        // For a signed-in user the link button is visible and the login button gone.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.linkAccountsButton)!!.visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loginButton)!!.visibility)
    }

    /** A backend request with [token], the reply's JSON. */
    private fun call(path: String, token: String? = null, body: JSONObject? = null): JSONObject {
        // Targets the local stub on AppBackend.PORT; the Authorization header is added only with a
        // token, and without a body the request stays a GET.
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}$path")
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .apply { if (body != null) post(body.toString().toRequestBody("application/json".toMediaType())) }.build()
        // use closes the response; a reply that is not a JSON object makes JSONObject throw.
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    @Test
    fun linkingTheRiderAccountMergesItIntoTheSignedInAccount() {
        val alice = SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        // The rider's account, as the Uber app's link hands over its id and sign-in token.
        val riderToken = call("/identity/sign_in", body = JSONObject().put("email", "dan@example.com").put("provider", "google.com")).getString("id_token")
        // The rider account's id, the value the link carries as id.
        val rider = call("/users/me", riderToken).getString("id")

        val app = RuntimeEnvironment.getApplication()
        // Unlike the first test, the link holds a real account's id and token, so the merge has
        // two accounts to join.
        val link = Uri.parse("getaround://auth/uber?id=$rider&access_token=$riderToken&token_type=Bearer")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link, app, MainActivity::class.java)).setup().get()
        val screen = Robolectric.buildActivity(UberRiderActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.linkAccountsButton)!!.performClick()

        // Waits for the screen to finish, which the test takes as the merge being done.
        SeedSignIn.await("the merge") { screen.isFinishing }
        // The rider's sign-in now opens the signed-in user's (older) account.
        assertEquals(alice.id, call("/users/me", riderToken).getString("id"))
    }
}
