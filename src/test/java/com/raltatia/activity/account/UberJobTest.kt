package com.raltatia.activity.account

import android.content.Intent
import android.net.Uri
import com.raltatia.activity.MainActivity
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import com.raltatia.widget.BottomSheetMessageFragment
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
 * A rideshare driver links their driver account, through the started app: the signed-in
 * user follows the uber link with their driver id; the Uber screen links it on the backend and
 * says so. A user already linked to another driver account is told so and keeps their link.
 */
@RunWith(RobolectricTestRunner::class)
class UberJobTest {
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

    /** The backend's user (the legacy users API), asked, or changed with [patch], with the session's token. */
    private fun backendUser(userId: String, patch: JSONObject? = null): JSONObject {
        val token = SeedSignIn.sessionManager(RuntimeEnvironment.getApplication() as com.raltatia.GetaroundApplication).getUserToken()
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/api/users/$userId")
            .header("Authorization", "Bearer $token")
            .apply { if (patch != null) patch(patch.toString().toRequestBody("application/json".toMediaType())) }.build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /** The Uber screen as the uber link with this driver id opens it. */
    private fun followUberLink(driverId: String): UberActivity {
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("getaround://uber?driver_id=$driverId"), app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(UberActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(UberActivity::class.java, next).setup().get()
    }

    @Test
    fun driverLinksTheirDriverAccount() {
        val user = SeedSignIn.signIn("alice@example.com", "Alice Rivera")

        val screen = followUberLink("drv-7001")

        SeedSignIn.await("the linked account") { backendUser(user.id!!).optString("uber_driver_id") == "drv-7001" }
        SeedSignIn.await("the connected dialog") {
            screen.supportFragmentManager.findFragmentByTag("Uber Connected") is MessageDialogFragment
        }
    }

    @Test
    fun accountLinkedToAnotherDriverIsToldSoAndKeepsItsLink() {
        val user = SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        backendUser(user.id!!, JSONObject().put("uber_driver_id", "drv-1000"))

        val screen = followUberLink("drv-7001")

        SeedSignIn.await("the already-linked notice") {
            screen.supportFragmentManager.findFragmentByTag(BottomSheetMessageFragment.TAG)?.arguments?.getString("ARGS_TITLE") ==
                screen.getString(R.string.uber_driver_account_already_linked_title)
        }
        assertEquals("drv-1000", backendUser(user.id!!).getString("uber_driver_id"))
    }
}
