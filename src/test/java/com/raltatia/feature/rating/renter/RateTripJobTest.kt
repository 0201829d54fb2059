package com.raltatia.feature.rating.renter

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import api.ApiServices
import api.OkHttpClientFactory
import api.keys.AppConfig
import app.auth.AuthHeaders
import app.analytics2.TripFeedbackAnalytics
import app.common2.SessionTracker
import app.di3.ReleaseFlags
import app.feedback.Rating
import app.feedback3.TripFeedbackSubmitter
import app.featureflags.LaunchDarklyManager
import app.network.LogoutProvider
import app.network2.ConnectivityChecker
import app.network2.UserSession
import app.repo2.TripFeedbackRepo
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.FirebaseTracker
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import com.raltatia.feature.rating.model.FeedbackTripInfo
import com.segment.analytics.Analytics
import feedback.FeedbackViewModel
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
 * Job 24, the renter rates an ended trip: a rating with a reason is sent to the backend and the
 * screen gets a success; a second rating of the same trip comes back as a failure; a rating with
 * no reason is not sent and turns the hint red.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RateTripJobTest {
    private lateinit var server: BackendServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = BackendServer.start(0, Path.of("stubs/backend/seed.json"))
        app = RuntimeEnvironment.getApplication()
        // Granted at install: the analytics context every request carries needs it.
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

    /** The screen's view model as TripFeedbackFragment builds it, on the app's own submitter. */
    private fun viewModel(tripId: String): FeedbackViewModel {
        val token = signIn("alice@example.com", "alice-pass")
        val config = AppConfig(app, ReleaseFlags.productionRawIds, false)
        config.currentConfig.setProperty("swagger_url", server.baseUrl() + "swagger/")
        // The Application sets up the analytics SDK whose context every request carries.
        runCatching { Analytics.setSingletonInstance(Analytics.Builder(app, config.segmentWriteKey).build()) }
        val connectivity = ConnectivityChecker(app.getSystemService(ConnectivityManager::class.java))
        val auth = Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", AuthHeaders.toBearerHeader(token)).build())
        }
        val api = ApiServices(config, OkHttpClientFactory(config, connectivity, listOf(auth), listOf(auth), listOf(auth), false))
        val logout = object : LogoutProvider { override fun onRequest(request: Request?) {} }
        val prefs = app.getSharedPreferences("rate_test", Context.MODE_PRIVATE)
        val segment = SegmentAnalyticsTracker(app)
        val flags = LaunchDarklyManager(app, config, prefs, segment, SessionTracker(prefs), "1.0").apply { setUserId(null) }
        val analytics = AnalyticsManager(segment, flags, firebaseTracker(), prefs, UserSession(prefs))
        return FeedbackViewModel(
            FeedbackTripInfo(tripId),
            TripFeedbackSubmitter(TripFeedbackRepo(api), logout),
            TripFeedbackAnalytics(analytics),
        )
    }

    /** This path tracks through Segment only, so Firebase's tracker is allocated without starting Firebase. */
    private fun firebaseTracker(): FirebaseTracker {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, FirebaseTracker::class.java) as FirebaseTracker
    }

    private fun FeedbackViewModel.awaitResult(): Result<Unit>? {
        val end = System.currentTimeMillis() + 5000
        while (result.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.value?.peekContent()
    }

    @Test
    fun ratingWithAReasonIsSentOnceAndASecondIsRefused() {
        val first = viewModel("t3001")
        first.setInitialRating(4)
        first.toggleReason(com.raltatia.feature.rating.model.TripFeedbackReason.values().first(), true)
        assertEquals(true, first.submitEnabled.value)
        first.submitFeedback(Rating.GOOD, listOf("CLEAN"), "Nice car", null, "Thanks!")
        assertTrue(first.awaitResult()!!.isSuccess)

        val again = viewModel("t3001")
        again.submitFeedback(Rating.AWESOME, listOf("CLEAN"), null, null, null)
        assertTrue(again.awaitResult()!!.isFailure)
    }

    @Test
    fun ratingWithoutAReasonIsNotSent() {
        val screen = viewModel("t3001")
        screen.setInitialRating(2)
        assertFalse(screen.submitEnabled.value!!)
        screen.submitFeedback(Rating.POOR, emptyList(), null, null, null)
        assertEquals(R.color.feedback_warning_red, screen.hintColor.value)
        assertEquals(R.string.feedback_issues_with_car, screen.titleRes.value)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.result.value)

        // Nothing reached the backend: the trip can still be rated.
        val later = viewModel("t3001")
        later.submitFeedback(Rating.POOR, listOf("DIRTY"), null, null, null)
        assertTrue(later.awaitResult()!!.isSuccess)
    }
}
