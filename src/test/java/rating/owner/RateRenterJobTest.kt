package rating.owner

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.feature.rating.model.FeedbackMessageTo
import com.raltatia.feature.rating.model.FeedbackTripInfo
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.raltatia.feature.rating.owner.model.DaldaLinSubmitResult
import com.raltatia.feature.rating.owner.ui.activity.DaldaLinActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import com.raltatia.start.ScreenOrder
import com.raltatia.start.views
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import app.auth.AuthHeaders
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer

/**
 * The host rates the renter of an ended trip, through the started app (the rating screen
 * as the owner trip screen opens it, signed in as the car's owner): the rating goes to the backend
 * once and the screen thanks the host (a second comes back as a failure with the HTTP code, shown
 * as an error); a low rating needs a reason before anything is sent, and the host's distrust is
 * sent with it.
 */
@RunWith(RobolectricTestRunner::class)
class RateRenterJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
        AppSignIn.signIn("bob@example.com", "u1002")
    }

    @After
    fun tearDown() {
        AppSignIn.signOut()
        server.stop()
    }

    private fun signIn(email: String, password: String): String {
        val body = JSONObject(mapOf("email" to email, "password" to password)).toString()
        val request = Request.Builder().url(server.baseUrl() + "identity/sign_in")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()).getString("id_token") }
    }

    /** The host's rating screen and its view model, as the screen holds it. */
    private fun open(tripId: String): Pair<DaldaLinActivity, DaldaLinViewModel> {
        val app = RuntimeEnvironment.getApplication()
        val intent = DaldaLinActivity.createIntentFromTripInfo(app, FeedbackTripInfo(tripId, renterName = "Alice R."))
        val activity = Robolectric.buildActivity(DaldaLinActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity to ViewModelProvider(activity)[DaldaLinViewModel::class.java]
    }

    private fun DaldaLinActivity.dialog() = supportFragmentManager.findFragmentByTag("com.raltatia.widget.ClickableUrlContentDialogFragment")

    private fun DaldaLinViewModel.awaitResult(): DaldaLinSubmitResult? {
        val end = System.currentTimeMillis() + 20000
        while (submitResult.value == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        return submitResult.value
    }

    @Test
    fun hostRatingIsSentOnceAndASecondIsRefused() {
        val (activity, screen) = open("t3001")
        ScreenOrder.assertReadsDown(activity, R.id.toolbar_title_feedback, R.id.container, R.id.bottom_bar_button_layout)
        ScreenOrder.assertReadsDown(activity, R.id.toolbar_title_feedback, R.id.text_feedback_rate_overall_experience, R.id.rating_bar)
        // The host rates with the stars alone: the Awesome/Poor buttons are hidden with their group.
        assertFalse(listOf(R.id.button_rating_awesome, R.id.button_rating_poor).any { activity.findViewById<View>(it).isShown })
        screen.selectRating(5)
        assertEquals(true, screen.submitEnabled.value)
        // A reason checked and unchecked again leaves the top rating submittable without one.
        screen.onReasonChecked(TripFeedbackReason.GREAT_CONDITION, true)
        screen.onReasonChecked(TripFeedbackReason.GREAT_CONDITION, false)
        assertEquals(true, screen.submitEnabled.value)
        screen.onMessageChanged(FeedbackMessageTo(FeedbackMessageTo.MessageTarget.PUBLIC_COMMENT, message = "Great guest"))
        screen.submitFeedback()
        assertTrue(screen.awaitResult()!!.success)
        assertNotNull(activity.dialog())

        val (again, second) = open("t3001")
        second.selectRating(5)
        second.submitFeedback()
        val refused = second.awaitResult()!!
        assertFalse(refused.success)
        assertTrue(refused.errorCode!! >= 400)
        assertNotNull(again.dialog())
    }

    @Test
    fun lowRatingNeedsAReasonAndCarriesTheHostsDistrust() {
        val (activity, screen) = open("t3001")
        screen.selectRating(2)
        ShadowLooper.idleMainLooper()
        // Scrolled to the reasons: heading, chips, comment, then the check box beside its label.
        val heading = activity.findViewById<View>(R.id.text_feedback_issue_with_car)
        views(activity.findViewById(R.id.container)).filterIsInstance<RecyclerView>().first().scrollBy(0, heading.top)
        ScreenOrder.assertReadsDown(activity, R.id.toolbar_title_feedback, R.id.text_feedback_issue_with_car, R.id.groups_feedback_reasons, R.id.layout_feedback_review, R.id.layout_blocking_message)
        val (box, label) = listOf(R.id.checkbox_owner_block_renter, R.id.text_owner_feedback_block_user).map { activity.findViewById<View>(it) }
        assertTrue(box.isShown && label.isShown && box.right <= label.left && box.top < label.bottom && label.top < box.bottom)
        assertEquals(false, screen.submitEnabled.value)
        screen.submitFeedback()
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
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
