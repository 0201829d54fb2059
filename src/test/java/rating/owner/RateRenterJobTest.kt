package rating.owner

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import api.ApiServices
import api.OkHttpClientFactory
import api.keys.AppConfig
import app.analytics2.TripFeedbackAnalytics2
import app.auth.AuthHeaders
import app.common2.SessionTracker
import app.di3.ReleaseFlags
import app.feedback3.TripFeedbackSubmitter
import app.featureflags.LaunchDarklyManager
import app.network.LogoutProvider
import app.network2.ConnectivityChecker
import app.network2.UserSession
import app.repo2.TripFeedbackRepo
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.FirebaseTracker
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import com.raltatia.feature.rating.model.FeedbackMessageTo
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.raltatia.feature.rating.model.FeedbackTripInfo
import com.raltatia.feature.rating.owner.model.DaldaLinSubmitResult
import com.segment.analytics.Analytics
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import java.nio.file.Path

/**
 * Job 30, the host rates the renter of an ended trip: the rating goes to the backend once (a
 * second comes back as a failure with the HTTP code the screen shows); a low rating needs a reason
 * before anything is sent, and the host's distrust is sent with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RateRenterJobTest {
    private lateinit var server: BackendServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = BackendServer.start(0, Path.of("stubs/backend/seed.json"))
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun signIn(email: String, password: String): String {
        val body = JSONObject(mapOf("email" to email, "password" to password)).toString()
        val request = Request.Builder().url(server.baseUrl() + "identity/sign_in")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()).getString("id_token") }
    }

    /** The host screen's view model on the app's own submitter, signed in as the car's owner. */
    private fun viewModel(tripId: String): DaldaLinViewModel {
        val token = signIn("bob@example.com", "bob-pass")
        val config = AppConfig(app, ReleaseFlags.productionRawIds, false)
        config.currentConfig.setProperty("swagger_url", server.baseUrl() + "swagger/")
        runCatching { Analytics.setSingletonInstance(Analytics.Builder(app, config.segmentWriteKey).build()) }
        val connectivity = ConnectivityChecker(app.getSystemService(ConnectivityManager::class.java))
        val auth = Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", AuthHeaders.toBearerHeader(token)).build())
        }
        val api = ApiServices(config, OkHttpClientFactory(config, connectivity, listOf(auth), listOf(auth), listOf(auth), false))
        val logout = object : LogoutProvider { override fun onRequest(request: Request?) {} }
        val prefs = app.getSharedPreferences("rate_renter_test", Context.MODE_PRIVATE)
        val segment = SegmentAnalyticsTracker(app)
        val flags = LaunchDarklyManager(app, config, prefs, segment, SessionTracker(prefs), "1.0").apply { setUserId(null) }
        val analytics = AnalyticsManager(segment, flags, firebaseTracker(), prefs, UserSession(prefs))
        return DaldaLinViewModel(TripFeedbackSubmitter(TripFeedbackRepo(api), logout), TripFeedbackAnalytics2(analytics))
            .apply {
                setTripInfo(FeedbackTripInfo(tripId, renterName = "Alice R."))
                // The screen observes the submit button's state, which keeps the rating and reason rules live.
                submitEnabled.observeForever { }
            }
    }

    /** This path tracks through Segment only, so Firebase's tracker is allocated without starting Firebase. */
    private fun firebaseTracker(): FirebaseTracker {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, FirebaseTracker::class.java) as FirebaseTracker
    }

    private fun DaldaLinViewModel.awaitResult(): DaldaLinSubmitResult? {
        val end = System.currentTimeMillis() + 5000
        while (submitResult.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return submitResult.value
    }

    @Test
    fun hostRatingIsSentOnceAndASecondIsRefused() {
        val screen = viewModel("t3001")
        screen.selectRating(5)
        assertEquals(true, screen.submitEnabled.value)
        screen.onMessageChanged(FeedbackMessageTo(FeedbackMessageTo.MessageTarget.PUBLIC_COMMENT, message = "Great guest"))
        screen.submitFeedback()
        assertTrue(screen.awaitResult()!!.success)

        val again = viewModel("t3001")
        again.selectRating(5)
        again.submitFeedback()
        val refused = again.awaitResult()!!
        assertFalse(refused.success)
        assertTrue(refused.errorCode!! >= 400)
    }

    @Test
    fun lowRatingNeedsAReasonAndCarriesTheHostsDistrust() {
        val screen = viewModel("t3001")
        screen.selectRating(2)
        assertEquals(false, screen.submitEnabled.value)
        screen.submitFeedback()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.submitResult.value)

        screen.onReasonChecked(TripFeedbackReason.DAMAGE, true)
        assertEquals(true, screen.submitEnabled.value)
        screen.onMessageVisibilityChanged(false)
        screen.submitFeedback()
        assertTrue(screen.awaitResult()!!.success)

        // The renter's rental now reads the host's rating as done, with the host's distrust.
        val request = Request.Builder().url(server.baseUrl() + "api/users/u1001/rentals/t3001")
            .header("Authorization", AuthHeaders.toBearerHeader(signIn("alice@example.com", "alice-pass"))).build()
        val rental = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
        val shown = rental.optJSONObject("rental") ?: rental
        assertEquals("COMPLETED", shown.getString("owner_feedback_status"))
        assertTrue(shown.getBoolean("distrusted_by_owner"))
    }
}
