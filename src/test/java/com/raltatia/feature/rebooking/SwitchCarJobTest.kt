package com.raltatia.feature.rebooking

import androidx.lifecycle.ViewModelProvider
import app.auth.AuthHeaders
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripReservation
import com.raltatia.feature.rebooking.ui.RebookingTopLevelActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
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
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.util.concurrent.TimeUnit

/**
 * Job 22, report a pickup issue and switch car, through the started app (the screen as the trip
 * buttons open it, signed in as the renter): the pickup-issues screen offers the issues for a trip
 * of an hour or more and sends a shorter one to support; the switch-car screen loads the nearby
 * cars from the backend, keeps the one picked, books it and ends confirmed (or failed when the
 * backend refuses the rebooking).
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
        val end = System.currentTimeMillis() + 5000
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

        issues.take(RebookingEvent.SelectIssue(RebookingIssue.CarNotClean))
        val picked = settle({ issues.models.value }) { it is PickupIssuesModel.HasIssues.IssueSelected }
        assertEquals(RebookingIssue.CarNotClean, (picked as PickupIssuesModel.HasIssues.IssueSelected).selectedIssue)
        assertTrue(picked.selectedIssue.needsInspection)
    }

    @Test
    fun tripShorterThanAnHourGoesToSupportAndIgnoresPicks() {
        val issues = ViewModelProvider(open(trip(30)))[PickupIssuesViewModel::class.java]
        val tooShort = settle({ issues.models.value }) { it is PickupIssuesModel.TripTooShort }
        assertTrue(tooShort is PickupIssuesModel.TripTooShort)
        issues.take(RebookingEvent.SelectIssue(RebookingIssue.CantFindCar))
        assertEquals(tooShort, settle({ issues.models.value }) { false })
    }

    @Test
    fun switchingCarLoadsPicksBooksAndConfirms() {
        val tripId = bookStartingSoon()
        val rebooking = ViewModelProvider(open(trip(240, tripId)))[RebookingViewModel::class.java]

        rebooking.take(RebookingEvent2.InitEvent(tripId, RebookingIssue.CantFindCar))
        val loaded = settle({ rebooking.models.value }) { it is RebookingState.Success || it is RebookingState.Failure }
        loaded as RebookingState.Success
        val card = loaded.rebookingTrips.tripTypeModels.flatMap { it.cars }.first()
        val picked = card.second!!

        rebooking.take(RebookingEvent2.SelectCarEvent(picked))
        assertEquals(RebookingState.CarSelected(tripId, RebookingIssue.CantFindCar, picked), settle({ rebooking.models.value }) { it is RebookingState.CarSelected })

        rebooking.take(RebookingEvent2.ResetEvent)
        val done = settle({ rebooking.models.value }) { it is RebookingState.Confirmed }
        assertNotEquals(tripId, (done as RebookingState.Confirmed).trip.id)
        assertEquals(card.first.make, done.trip.car?.make)
    }

    @Test
    fun rebookingRefusedByTheBackendEndsInFailure() {
        // t3001 has ended: the backend refuses to rebook it.
        val rebooking = ViewModelProvider(open(trip(240, "t3001")))[RebookingViewModel::class.java]
        rebooking.take(RebookingEvent2.InitEvent("t3001", RebookingIssue.CarIsLate))
        assertTrue(settle({ rebooking.models.value }) { it is RebookingState.Failure } is RebookingState.Failure)
    }
}
