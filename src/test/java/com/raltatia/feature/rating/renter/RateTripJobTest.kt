package com.raltatia.feature.rating.renter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.di2.SessionManager
import app.feedback.Rating
import app.feedback2.TripFeedbackFragment
import com.google.android.material.chip.Chip
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.activity.trips.TripActivity
import com.raltatia.android.R
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.raltatia.feature.rating.renter.ui.activity.RenterFeedbackActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import com.raltatia.start.ScreenOrder
import com.raltatia.start.TripSignIn
import com.raltatia.start.settle
import com.raltatia.start.tapInTrips
import com.raltatia.start.views
import feedback.FeedbackViewModel
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/**
 * The renter rates an ended trip, through the started app (signed in as the renter, she taps
 * the trip in Trips and the trip screen's "Leave feedback"): a rating with a reason is sent to the
 * backend, each message under the recipient it was typed for, and the screen closes with success; a
 * second rating of the same trip comes back as a failure, which the screen shows; a rating with no
 * reason is not sent and turns the hint and the reasons' outlines red.
 */
@RunWith(RobolectricTestRunner::class)
class RateTripJobTest {
    private lateinit var server: BackendServer
    private lateinit var session: SessionManager
    private lateinit var tripId: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppBackend.start()
        session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        // A trip of hers ended now: the trip screen offers feedback up to 7 days after a trip's end
        // (her seed trip t3001 ended 9 days ago).
        tripId = TripSignIn.startedTrip(session, "c2001", 3600)
        TripSignIn.post(session, "trips/$tripId/status/updates", JSONObject(mapOf("action" to "END")))
    }

    @After
    fun tearDown() {
        AppSignIn.signOut()
        server.stop()
    }

    /** The trip tapped in Trips: its trip screen, once it offers "Leave feedback". */
    private fun tripScreen(): TripActivity {
        val trip = Robolectric.buildActivity(TripActivity::class.java, tapInTrips(tripId)).setup().get()
        settle { trip.findViewById<View>(R.id.leave_feedback).isShown }
        return trip
    }

    /** "Leave feedback" tapped on the trip screen: the feedback screen it starts, and its model. */
    private fun open(trip: TripActivity): Pair<Activity, FeedbackViewModel> {
        trip.findViewById<View>(R.id.txt_leave_feedback).performClick()
        val intent = shadowOf(trip).nextStartedActivityForResult.intent
        assertEquals(RenterFeedbackActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(RenterFeedbackActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val screen = activity.supportFragmentManager.findFragmentByTag(TripFeedbackFragment.TAG)!!
        return activity to ViewModelProvider(screen)[FeedbackViewModel::class.java]
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun ratingWithAReasonIsSentOnceAndASecondIsRefused() {
        // Tapped twice before the first screen comes up: two feedback screens of the same trip.
        val page = tripScreen()
        val (first, screen) = open(page)
        val (again, second) = open(page)
        ScreenOrder.assertReadsDown(first, R.id.toolbar_title_feedback, R.id.scroll_view_feedback_contents, R.id.bottom_bar_button_layout)
        screen.setInitialRating(4)
        ShadowLooper.idleMainLooper()
        // Scrolled down, the reasons read heading, chips, comment; the host's check box and rating are not there.
        val scroll = first.findViewById<View>(R.id.scroll_view_feedback_contents)
        val reasons = first.findViewById<View>(R.id.view_feedback_reasons)
        scroll.scrollTo(0, reasons.top)
        ScreenOrder.assertReadsDown(first, R.id.toolbar_title_feedback, R.id.text_feedback_issue_with_car, R.id.groups_feedback_reasons, R.id.layout_feedback_review)
        assertFalse(reasons.findViewById<View>(R.id.view_feedback_rating).isShown || reasons.findViewById<View>(R.id.checkbox_owner_block_renter).isShown)
        // Further down, a message's heading names who it goes to, above its field.
        scroll.scrollTo(0, first.findViewById<View>(R.id.view_private_message_to_getaround).top)
        ScreenOrder.assertReadsDown(first, R.id.toolbar_title_feedback, R.id.text_feedback_write_private_message, R.id.layout_feedback_message)
        assertEquals(app.getString(R.string.feedback_write_a_message_to, app.getString(R.string.getaround)),
            first.findViewById<TextView>(R.id.text_feedback_write_private_message).text.toString())
        // Only the stars rate here: no rating button is shown that would do nothing.
        assertFalse(views(first.window.decorView).any { it.id in setOf(R.id.button_rating_awesome, R.id.button_rating_poor) && it.isShown })
        screen.toggleReason(TripFeedbackReason.values().first(), true)
        assertEquals(true, screen.submitEnabled.value)
        // Each message typed under its recipient's heading reaches the backend as that recipient's.
        first.findViewById<View>(R.id.view_private_message_to_getaround).findViewById<TextView>(R.id.edit_text_feedback_message).text = "Pickup spot sign is hard to see"
        first.findViewById<View>(R.id.view_private_message_to_owner).findViewById<TextView>(R.id.edit_text_feedback_message).text = "Thanks Tomas, smooth trip"
        first.findViewById<View>(R.id.button_action).performClick()
        waitFor { first.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token
        val trip = Request.Builder().url("http://localhost:${AppBackend.PORT}/trips/$tripId").header("Authorization", "Bearer $token").build()
        val sent = OkHttpClient().newCall(trip).execute().use { JSONObject(it.body!!.string()) }.getJSONObject("renter_feedback")
        assertEquals("Thanks Tomas, smooth trip" to "Pickup spot sign is hard to see", sent.getString("message_to_owner") to sent.getString("message_to_getaround"))

        second.submitFeedback(Rating.AWESOME, listOf("CLEAN"), null, null, null)
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.feedback_unexpected_error), ShadowToast.getTextOfLatestToast())
        assertFalse(again.isFinishing)
    }

    @Test
    fun ratingWithoutAReasonIsNotSent() {
        val (activity, screen) = open(tripScreen())
        screen.setInitialRating(2)
        assertFalse(screen.submitEnabled.value!!)
        screen.submitFeedback(Rating.POOR, emptyList(), null, null, null)
        assertEquals(R.color.feedback_warning_red, screen.hintColor.value)
        // The screen shows it: "Select at least one" and each reason's outline turn warning red.
        val red = app.getColor(R.color.feedback_warning_red)
        val chips = views(activity.findViewById(R.id.groups_feedback_reasons)).filterIsInstance<Chip>()
        assertEquals(red, activity.findViewById<TextView>(R.id.text_select_at_least_one).currentTextColor)
        assertTrue(chips.isNotEmpty() && chips.all { it.chipStrokeColor?.defaultColor == red && it.chipStrokeWidth > 0 })
        assertEquals(R.string.feedback_issues_with_car, screen.titleRes.value)
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        assertNull(ShadowToast.getLatestToast())

        // Nothing reached the backend: the trip screen still offers to rate the trip.
        val (later, again) = open(tripScreen())
        again.submitFeedback(Rating.POOR, listOf("DIRTY"), null, null, null)
        waitFor { later.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(later).resultCode)
    }
}
