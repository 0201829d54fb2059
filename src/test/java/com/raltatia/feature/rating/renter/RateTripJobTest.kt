package com.raltatia.feature.rating.renter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.feedback.Rating
import app.feedback2.TripFeedbackFragment
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.raltatia.feature.rating.renter.ui.activity.RenterFeedbackActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import com.raltatia.start.ScreenOrder
import feedback.FeedbackViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * Job 24, the renter rates an ended trip, through the started app (the feedback screen as the
 * trip screen opens it, signed in as the renter): a rating with a reason is sent to the backend
 * and the screen closes with success; a second rating of the same trip comes back as a failure,
 * which the screen shows; a rating with no reason is not sent and turns the hint red.
 */
@RunWith(RobolectricTestRunner::class)
class RateTripJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppBackend.start()
        AppSignIn.signIn("alice@example.com", "u1001")
    }

    @After
    fun tearDown() {
        AppSignIn.signOut()
        server.stop()
    }

    private fun open(tripId: String): Pair<Activity, FeedbackViewModel> {
        val activity = Robolectric.buildActivity(
            RenterFeedbackActivity::class.java, RenterFeedbackActivity.createTripIntent(app, Trip.create(id = tripId)),
        ).setup().get()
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
        val (first, screen) = open("t3001")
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
        screen.toggleReason(TripFeedbackReason.values().first(), true)
        assertEquals(true, screen.submitEnabled.value)
        screen.submitFeedback(Rating.GOOD, listOf("CLEAN"), "Nice car", null, "Thanks!")
        waitFor { first.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)

        val (again, second) = open("t3001")
        second.submitFeedback(Rating.AWESOME, listOf("CLEAN"), null, null, null)
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.feedback_unexpected_error), ShadowToast.getTextOfLatestToast())
        assertFalse(again.isFinishing)
    }

    @Test
    fun ratingWithoutAReasonIsNotSent() {
        val (activity, screen) = open("t3001")
        screen.setInitialRating(2)
        assertFalse(screen.submitEnabled.value!!)
        screen.submitFeedback(Rating.POOR, emptyList(), null, null, null)
        assertEquals(R.color.feedback_warning_red, screen.hintColor.value)
        assertEquals(R.string.feedback_issues_with_car, screen.titleRes.value)
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        assertNull(ShadowToast.getLatestToast())

        // Nothing reached the backend: the trip can still be rated.
        val (later, again) = open("t3001")
        again.submitFeedback(Rating.POOR, listOf("DIRTY"), null, null, null)
        waitFor { later.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(later).resultCode)
    }
}
