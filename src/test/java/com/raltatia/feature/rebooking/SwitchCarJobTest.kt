package com.raltatia.feature.rebooking

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.auth.AuthHeaders
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.activity.trips.TripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.feature.rebooking.ui.RebookingTopLevelActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import com.raltatia.start.HostInstall
import com.raltatia.start.TripSignIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTime
import org.joda.time.Period
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.util.concurrent.TimeUnit

/**
 * Report a pickup issue and switch car, through the started app, signed in as the renter:
 * with the self-rebooking flag set in the flags file, the trip screen of a trip starting soon offers
 * pickup issues; the renter picks one, continues, taps one of the nearby cars, whose profile opens
 * in rebooking mode (its Select reads Next), and the backend then holds the new trip in that car,
 * rebooked from hers, and the screen confirms it. The
 * pickup-issues screen offers the issues for a trip of an hour or more and sends a shorter one to
 * support; a rebooking the backend refuses ends failed.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchCarJobTest {
    private lateinit var server: BackendServer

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

    private fun open(trip: Trip): RebookingTopLevelActivity {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(RebookingTopLevelActivity::class.java, RebookingTopLevelActivity.createIntent(app, trip))
            .setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun trip(minutes: Int, id: String = "t3002") = Trip.create(
        id = id, use = "CARSHARE", reservation = TripReservation.create(duration = Period.minutes(minutes)),
    )

    private fun <T> settle(model: () -> T, done: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 20000
        while (!done(model()) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // The models are composed on the UI clock's frames.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
        return model()
    }

    /** A trip of Alice's that starts in half an hour, booked on the backend. */
    private fun bookStartingSoon(): String {
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result.token!!
        val start = DateTime.now().plusMinutes(30)
        val body = JSONObject(mapOf(
            "car_id" to "c2002", "starts_at" to start.toString(), "ends_at" to start.plusHours(4).toString(),
            "use" to "CARSHARE", "payment_card_id" to "card1001",
        )).toString()
        val request = Request.Builder().url(server.baseUrl() + "swagger/trips")
            .header("Authorization", AuthHeaders.toBearerHeader(token))
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { reply ->
            val text = reply.body!!.string()
            return JSONObject(text).optString("id").ifEmpty { error(text) }
        }
    }

    @Test
    fun longTripOffersIssuesAndKeepsTheOnePicked() {
        val issues = ViewModelProvider(open(trip(120)))[PickupIssuesViewModel::class.java]
        val offered = settle({ issues.models.value }) { it is PickupIssuesModel.HasIssues.SelectingIssue }
        assertEquals(RebookingIssue.values().toList(), (offered as PickupIssuesModel.HasIssues.SelectingIssue).issues)

        issues.take(PickupIssuesEvent.SelectIssue(RebookingIssue.CarNotClean))
        val picked = settle({ issues.models.value }) { it is PickupIssuesModel.HasIssues.IssueSelected }
        assertEquals(RebookingIssue.CarNotClean, (picked as PickupIssuesModel.HasIssues.IssueSelected).selectedIssue)
        assertTrue(picked.selectedIssue.needsInspection)
    }

    @Test
    fun tripShorterThanAnHourGoesToSupportAndIgnoresPicks() {
        val issues = ViewModelProvider(open(trip(30)))[PickupIssuesViewModel::class.java]
        val tooShort = settle({ issues.models.value }) { it is PickupIssuesModel.TripTooShort }
        assertTrue(tooShort is PickupIssuesModel.TripTooShort)
        issues.take(PickupIssuesEvent.SelectIssue(RebookingIssue.CantFindCar))
        assertEquals(tooShort, settle({ issues.models.value }) { false })
    }

    private fun composeRoot(activity: Activity) = generateSequence(listOf(activity.window.decorView)) { views ->
        views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
            .ifEmpty { null }
    }.flatten().filterIsInstance<ViewRootForTest>().first()

    /** The texts the screen's Compose nodes show. */
    private fun texts(activity: Activity) = composeRoot(activity).let { root -> root.measureAndLayoutForTest()
        root.semanticsOwner.getAllSemanticsNodes(true).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } } }

    /** Clicks the Compose node whose (merged) text holds the text, as a tap does. */
    private fun click(activity: android.app.Activity, text: String) {
        val root = composeRoot(activity)
        // Laid out as a frame would, so that lazy lists compose the items they show.
        val node = { root.measureAndLayoutForTest(); root.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } &&
                node.config.getOrNull(SemanticsActions.OnClick)?.action != null
        } }
        settle(node) { it != null }!!.config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun withTheFlagARenterSwitchesCarFromTheTripScreen() {
        HostInstall.flags("android-self-rebooking=true")
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = bookStartingSoon()
        val app = RuntimeEnvironment.getApplication()
        val tripScreen = Robolectric.buildActivity(TripActivity::class.java, TripActivity.createIntent(app, rentalId = tripId)).setup().get()
        // The trip buttons hand pickup issues a tap only with the flag on, for a trip starting soon.
        val pickupIssues = { tripScreen.findViewById<View>(R.id.trip_detail_pickup_issues_button) }
        settle(pickupIssues) { it?.hasOnClickListeners() == true }!!.performClick()

        val next = shadowOf(tripScreen).nextStartedActivity
        val rebooking = Robolectric.buildActivity(RebookingTopLevelActivity::class.java, next).setup().get()
        click(rebooking, RebookingIssue.CantFindCar.label)
        click(rebooking, "Continue")
        val models = ViewModelProvider(rebooking)[RebookingViewModel::class.java]
        val loaded = settle({ models.models.value }) { it is RebookingState.Success || it is RebookingState.Failure }
        val car = (loaded as RebookingState.Success).rebookingTrips.tripTypeModels.flatMap { it.cars }.first().second!!.car!!
        click(rebooking, car.make!!)

        // The car profile opens in rebooking mode: its Select button reads Next and hands back OK.
        val profileIntent = shadowOf(rebooking).nextStartedActivityForResult
        val profile = Robolectric.buildActivity(CarProfileActivity::class.java, profileIntent.intent).setup().get()
        shadowOf(profile).setCallingActivity(rebooking.componentName)
        val select = profile.findViewById<TextView>(R.id.select_button)!!
        // Tapped as a user does, once the app has turned it on.
        assertEquals(profile.getString(R.string.next), settle({ select.text.toString() }) { it == profile.getString(R.string.next) && select.isEnabled })
        assertTrue(select.isShown && profile.findViewById<View>(R.id.car_spec)!!.isShown)
        select.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(profile).resultCode)
        shadowOf(rebooking).receiveResult(profileIntent.intent, Activity.RESULT_OK, null)

        val done = settle({ models.models.value }) { it is RebookingState.Confirmed } as RebookingState.Confirmed
        assertNotEquals(tripId, done.trip.id)
        val held = TripSignIn.trip(session, done.trip.id!!)
        assertEquals(car.id, held.getJSONObject("car").getString("id"))
        assertEquals(tripId, held.getJSONObject("rebooked_from_trip").getString("id"))
        // The switch ends on the confirmation, above its Ok.
        assertTrue(settle({ texts(rebooking) }) { "You are confirmed!" in it }.containsAll(listOf("You are confirmed!", "Ok")))
    }

    @Test
    fun rebookingRefusedByTheBackendEndsInFailure() {
        // t3001 has ended: the backend refuses to rebook it.
        val screen = open(trip(240, "t3001"))
        click(screen, RebookingIssue.CarIsLate.label)
        click(screen, "Continue")
        val rebooking = ViewModelProvider(screen)[RebookingViewModel::class.java]
        assertTrue(settle({ rebooking.models.value }) { it is RebookingState.Failure } is RebookingState.Failure)
        // The failure says so above its Call us.
        assertTrue(settle({ texts(screen) }) { "We couldn’t switch your car" in it }.containsAll(listOf("We couldn’t switch your car", "Call us")))
    }
}
