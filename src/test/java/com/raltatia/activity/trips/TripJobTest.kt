package com.raltatia.activity.trips

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.CurrencyFormatter
import com.raltatia.android.R
import com.raltatia.feature.receipt.detail.TripStatementActivity
import com.google.android.gms.maps.SupportMapFragment
import com.raltatia.start.AppBackend
import com.raltatia.start.MapHost
import com.raltatia.start.TripSignIn
import com.raltatia.start.tapInTrips
import com.raltatia.start.TripSignIn.waitFor
import com.raltatia.widget.SwitchingPaneFrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Trip details and receipt: the signed-in renter taps her past trip in the trips list, the
 * trip screen loads the trip and shows its pick-up date above its drop-off date and the total she
 * paid, and a tap on the total opens the trip's statement, which ends with that total and labels
 * its lines before the server's strings are held. The trip's map shows where the car is parked,
 * and the place's info window asks the maps app for directions.
 */
@RunWith(RobolectricTestRunner::class)
class TripJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun waitForTrip(activity: TripActivity) {
        val panes = activity.findViewById<View>(R.id.logged_in_pane)!!.parent as SwitchingPaneFrameLayout
        val error = activity.findViewById<TextView>(R.id.error)!!
        waitFor(state = { error.text }) { panes.currentPane == R.id.logged_in_pane }
    }

    @Test
    fun pastTripShowsItsReceipt() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val activity = Robolectric.buildActivity(TripActivity::class.java, tapInTrips("t3001")).setup().get()
        waitForTrip(activity)
        // Its dates read pick-up, then drop-off.
        val pickup = activity.findViewById<TextView>(R.id.text_pickup_date)!!
        val dropoff = activity.findViewById<TextView>(R.id.text_dropoff_date)!!
        assertTrue(pickup.text.isNotEmpty() && pickup.top < dropoff.top)

        // The total she paid, as the backend's statement of the trip gives it.
        val totals = TripSignIn.trip(session, "t3001").getJSONObject("renter_statement").getJSONObject("totals")
        val paid = CurrencyFormatter.format(totals.getString("currency"), totals.getString("total"))
        val total = activity.findViewById<TextView>(R.id.totalAmountText)!!
        waitFor { total.text.isNotEmpty() }
        assertEquals(paid, total.text.toString())

        // Offline before the server's strings are held, the statement reads the app's own labels.
        server.stop()
        (total.parent as View).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TripStatementActivity::class.java.name, next.component!!.className)
        val receipt = Robolectric.buildActivity(TripStatementActivity::class.java, next).setup().get()
        val items = receipt.findViewById<RecyclerView>(R.id.statementRecyclerView)!!
        val paidLabel = receipt.getString(R.string.receipt_line_item_total_amount_paid)
        waitFor(state = { texts(items) }) { texts(items).containsAll(listOf(paidLabel, paid)) }
        // Its lines read their labels' words, no placeholder left.
        assertTrue(texts(items).toString(), "Trip price" in texts(items))
        assertTrue(texts(items).toString(), listOf("Booking", paid) in texts(items).windowed(2))
    }

    @Test
    fun tripOpenedOfflineShowsTheTripKeptFromItsLastLoad() {
        TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val intent = tapInTrips("t3001")
        waitForTrip(Robolectric.buildActivity(TripActivity::class.java, intent).setup().get())

        // Without the backend the trip screen falls back to the trip it kept, not an error.
        server.stop()
        waitForTrip(Robolectric.buildActivity(TripActivity::class.java, intent).setup().get())
    }

    @Test
    fun tripMapGivesDirectionsToTheCar() {
        TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val activity = Robolectric.buildActivity(TripActivity::class.java, tapInTrips("t3001")).setup().get()
        waitForTrip(activity)
        val trip = activity.supportFragmentManager.fragments.first { it is TripFragment }
        val map = MapHost.of(trip.childFragmentManager.fragments.first { it is SupportMapFragment })
        waitFor { map.markers().isNotEmpty() }

        // The car's parking place, under its address: its info window asks the maps app for
        // directions there.
        val parking = map.markers().single()
        assertEquals("1800 Mission St", parking.title)
        assertEquals(37.768, parking.position.latitude, 1e-5)
        assertEquals(-122.421, parking.position.longitude, 1e-5)
        map.tap(parking)
        map.tapInfoWindow()
        val directions = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        assertEquals("https://maps.google.com/maps?f=d&daddr=${parking.position.latitude},${parking.position.longitude}",
            directions.dataString)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
