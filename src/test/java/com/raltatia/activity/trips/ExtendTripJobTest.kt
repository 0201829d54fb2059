package com.raltatia.activity.trips

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.di2.SessionManager
import app.network2.RetrofitCallback
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.start.AppBackend
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import com.raltatia.util.ViewUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * Extend a trip: the signed-in renter opens the extension screen for her trip as the trip
 * buttons do, the screen quotes the picked period, and the confirmed extension moves the trip's end
 * in the backend. A trip that is over is not offered for extension. A `trip_extension` link, as
 * the running app takes it, opens the trip with its extension screen.
 */
@RunWith(RobolectricTestRunner::class)
class ExtendTripJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The extension screen as the trip buttons start it, with the rental the trip screen loaded. */
    private fun openExtension(session: SessionManager, tripId: String): ExtendRentalActivity {
        var rental: SmallRental? = null
        session.getRental(tripId, object : RetrofitCallback<SmallRental> {
            override fun success(result: SmallRental?) { rental = result }
            override fun failure(error: RetrofitError) = throw AssertionError(error.toString())
        })
        waitFor { rental != null }
        val app = RuntimeEnvironment.getApplication()
        ExtendRentalActivity.start(app, rental)
        return Robolectric.buildActivity(ExtendRentalActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun tripEnd(session: SessionManager): Instant =
        Instant.parse(TripSignIn.trip(session, "t3002").getJSONObject("reservation").getString("ends_at"))

    @Test
    fun confirmedExtensionMovesTheTripEnd() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val before = tripEnd(session)
        val activity = openExtension(session, "t3002")
        val price = activity.findViewById<TextView>(R.id.price)!!
        val button = activity.findViewById<TextView>(R.id.extend_button)!!
        // The longest extension arrives, then the quote, asked a second after the picker settles.
        waitFor { activity.findViewById<TextView>(R.id.extension_info)!!.text.startsWith("Extend by") }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor(state = { "${price.text} ${button.isEnabled}" }) { price.text.startsWith("Total: $") && button.isEnabled }

        // The labelled button's first tap asks for confirmation, the second sends the extension.
        assertEquals("Extend trip", button.text.toString())
        button.performClick()
        assertEquals(activity.getString(R.string.confirm), button.text.toString())
        button.performClick()
        waitFor { activity.isFinishing }
        assertTrue(tripEnd(session).isAfter(before))
    }

    @Test
    fun extensionLinkOpensTheExtensionOfTheTripUnderWay() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.startedTrip(session, "c2001", 3 * 3600)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        app.clearNextStartedActivities()
        // The link reaches the running Main, which reads trip links first.
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("getaround://trip_extension")))
        val started = mutableListOf<Intent>()
        val of = { cls: Class<*> -> started.firstOrNull { it.component?.className == cls.name } }
        waitFor(state = { started }) { generateSequence { app.nextStartedActivity }.forEach { started += it }; of(TripActivity::class.java) != null }
        Robolectric.buildActivity(TripActivity::class.java, of(TripActivity::class.java)).setup()
        waitFor(state = { started }) { generateSequence { app.nextStartedActivity }.forEach { started += it }; of(ExtendRentalActivity::class.java) != null }
        val extension = Robolectric.buildActivity(ExtendRentalActivity::class.java, of(ExtendRentalActivity::class.java)).setup().get()
        waitFor { extension.findViewById<TextView>(R.id.extension_info)!!.text.startsWith("Extend by") }
        assertEquals(tripId, ViewUtil.getIntentObject(extension.intent, "rental", SmallRental::class.java).rental_id)
    }

    @Test
    fun tripThatIsOverIsNotExtended() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val activity = openExtension(session, "t3001")
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val error = activity.findViewById<TextView>(R.id.error)
        assertEquals("This trip is over and cannot be extended.", error?.text.toString())
        assertFalse(activity.findViewById<View>(R.id.extend_button)!!.isEnabled)
    }
}
