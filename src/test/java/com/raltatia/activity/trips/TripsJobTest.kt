/*
 * Robolectric tests drive the trips screens against a stub backend that each test starts on its
 * own port, with the app's config pointed at it before any activity is built. Sign-in goes
 * straight to the stub's identity endpoint over OkHttp, and the returned token is handed to the
 * app's session, so activities built afterwards read a signed-in renter. The server is stopped
 * after every test.
 */
package com.raltatia.activity.trips

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.raltatia.GetaroundApplication
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.User
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.feature.trip.list.ui.activity.TripsListActivity
import com.raltatia.start.HostInstall
import com.raltatia.start.SeedSignIn
import com.raltatia.widget.SwitchingPaneFrameLayout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.nio.file.Path

/**
 * See my trips: a signed-in renter opens the trips screen, which lists the renter's trips
 * from the backend, upcoming ones before past ones. With the trip-histories flag, the trips link
 * opens the newer trips list.
 */
@RunWith(RobolectricTestRunner::class)
class TripsJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // A free port (8089 may be taken by a running start), with the app's servers pointed at it
        server = BackendServer.start(0, Path.of("stubs/backend/seed.json"))
        val config = (RuntimeEnvironment.getApplication() as GetaroundApplication).configs.currentConfig
        // Each key loses its `_url` suffix to name its path, so `api_url` becomes the base URL
        // followed by `api/`, and `index_url` becomes the base URL followed by `index/`.
        for (key in listOf("api_url", "index_url")) config.setProperty(key, server.baseUrl() + key.removeSuffix("_url") + "/")
        for (key in listOf("server_url", "swagger_url", "base_url")) config.setProperty(key, server.baseUrl())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Posts the credentials as JSON and returns the response's `id_token`; a missing body or field
     * throws, failing the test, and `use` closes the response either way.
     */
    private fun signIn(email: String, password: String): String {
        val body = JSONObject(mapOf("email" to email, "password" to password)).toString()
        val request = Request.Builder().url(server.baseUrl() + "identity/sign_in")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()).getString("id_token") }
    }

    @Test
    fun signedInRenterSeesTripsUpcomingFirst() {
        // Signed out, the screen offers sign-in; the sign-in flow hands the session to the app.
        val signedOut = Robolectric.buildActivity(TripsActivity::class.java).setup().get()
        val signedOutPanes = signedOut.findViewById<View>(R.id.logged_in_pane).parent as SwitchingPaneFrameLayout
        assertEquals(R.id.logged_out_pane, signedOutPanes.currentPane)
        signedOut.getaroundConnector.onLoginSuccess(
            signIn("alice@example.com", "alice-pass"), User(id = "u1001", status = "ACTIVE"), null)

        // Built only after the session holds the token, so this activity loads the trips rather
        // than the sign-in pane.
        val activity = Robolectric.buildActivity(TripsActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        // The pane switcher is the list's grandparent in this layout; the cast fails if that
        // nesting changes.
        val panes = list.parent.parent as SwitchingPaneFrameLayout
        // Polls for up to 20 seconds: idling the looper runs callbacks posted from network
        // threads, and the short sleep lets those threads answer.
        val end = System.currentTimeMillis() + 20000
        while (panes.currentPane != R.id.logged_in_pane && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The loop ends silently on timeout, so this assert reports a load that never finished.
        assertEquals(R.id.logged_in_pane, panes.currentPane)
        // The upcoming trip first, then the past one; the footer row follows them.
        val shown = (0 until list.adapter.count).mapNotNull { (list.adapter.getItem(it) as? SmallRental)?.rental_id }
        // Rows whose item is not a rental, such as the footer, are dropped, so only the trip ids
        // are compared, in order.
        assertEquals(listOf("t3002", "t3001"), shown)
    }

    @Test
    fun flaggedTripsLinkOpensTheTripsList() {
        // Set before `MainActivity` is built, so the link it handles during setup already sees the
        // flag.
        HostInstall.flags("android-refactor-trip-histories=true")
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        SeedSignIn.sessionManager(app).onLoginSuccess(signIn("alice@example.com", "alice-pass"), User(id = "u1001", status = "ACTIVE"), null)
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("getaround://trips"), app, MainActivity::class.java)).setup().get()
        // `MainActivity` starts the next screen while handling the link during setup, so it is
        // already queued here.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(TripsListActivity::class.java.name, next.component!!.className)
        val list = Robolectric.buildActivity(TripsListActivity::class.java, next).setup().get()
        // A hidden title becomes the string "null" and fails the comparison.
        assertEquals("Trips", list.findViewById<TextView>(R.id.txt_toolbar_title)!!.takeIf { it.isShown }?.text.toString())
        assertTrue(list.findViewById<View>(R.id.trips_recycler_view)!!.isShown)
    }
}
