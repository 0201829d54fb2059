package com.raltatia.feature.owner.reservations

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.paging.LoadState
import androidx.paging.LoadType
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.activity.MainActivity
import com.raltatia.activity.owner.OwnerTripActivity
import com.raltatia.activity.owner.SolnoRixActivity
import com.raltatia.android.R
import com.google.android.material.shape.MaterialShapeDrawable
import com.raltatia.feature.owner.car.filter.ui.BrideTixFilterActivity
import com.raltatia.network.model.GASingleResult
import com.google.gson.JsonObject
import com.raltatia.start.AppBackend
import com.raltatia.start.ScreenOrder
import com.raltatia.start.SeedSignIn
import com.raltatia.start.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import owner.cars.BrideTixViewModel
import rating.feedback.ui.TripListItem
import reservations.PastReservationsFragment
import reservations2.UpcomingReservationsFragment
import stubs.backend.BackendServer

/**
 * The host's reservations, through the started app: the signed-in seed host follows the
 * owner_reservations link; the history tab lists the host's ended trip from the backend (the
 * upcoming tab, with none, shows its empty panel) and the trip opens its details; the summary band
 * above them reads against its colour, its total as money. Filtering the
 * lists by a car without trips empties the history tab; a cars list answered without its items
 * still loads the filter's list.
 */
@RunWith(RobolectricTestRunner::class)
class SolnoRixJobTest {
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

    private fun shown(panel: View, id: Int) = panel.findViewById<View>(id)!!.visibility == View.VISIBLE

    /** The reservations screen as the owner_reservations link opens it, once its lists have loaded. */
    private fun reservations(): SolnoRixActivity {
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("getaround://owner_reservations"), app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SolnoRixActivity::class.java.name, next.component?.className)
        val screen = Robolectric.buildActivity(SolnoRixActivity::class.java, next).setup().get()
        SeedSignIn.await("the reservation lists") {
            shown(past(screen), R.id.view_owner_reservations_content) &&
                shown(page<UpcomingReservationsFragment>(screen), R.id.view_owner_reservations_empty)
        }
        return screen
    }

    private inline fun <reified T> page(screen: Activity) =
        (screen as SolnoRixActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<T>().single().let { (it as androidx.fragment.app.Fragment).requireView() }

    private fun past(screen: Activity) = page<PastReservationsFragment>(screen)

    @Test
    fun hostSeesEndedReservationAndOpensItsDetails() {
        val screen = reservations()
        // The summary band's month title and total read against the band; the total as money.
        val band = (screen.findViewById<View>(R.id.owner_reservations_app_bar)!!.background as MaterialShapeDrawable).fillColor!!.defaultColor
        val total = screen.findViewById<TextView>(R.id.tvValueTotal)!!
        listOf(screen.findViewById<TextView>(R.id.tv_reservations_summary_title)!!, total).forEach { assertTrue(it.text.toString(), ColorUtils.calculateContrast(it.currentTextColor, band) >= 4.5) }
        assertTrue(total.text.toString(), total.text.matches(Regex("\\$[\\d,]+\\.\\d\\d")))
        val list = past(screen).findViewById<RecyclerView>(R.id.rv_active_trips)!!
        val items = (list.adapter as PagedListAdapter<*, *>).currentList!!
        // The host's ended trip (their car c2001's), under its month header.
        assertEquals(listOf("t3001"), items.filterIsInstance<TripListItem>().map { it.trip.id })

        val row = items.indexOfFirst { it is TripListItem }
        list.layout(0, 0, 1000, 2000)
        val card = list.findViewHolderForAdapterPosition(row)!!.itemView
        // What the row says the host earns (the owner statement's total), "$ 65.00".
        val earned = card.findViewById<TextView>(R.id.tv_trip_price)!!.text.toString()
        card.performClick()
        val details = shadowOf(screen).nextStartedActivity
        assertEquals(OwnerTripActivity::class.java.name, details.component?.className)
        val trip = Robolectric.buildActivity(OwnerTripActivity::class.java, details).setup().get()
        SeedSignIn.await("the reservation's details") { trip.findViewById<View>(R.id.logged_in_pane)?.visibility == View.VISIBLE }
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(trip.window.decorView)
        assertEquals(true, texts.any { it.contains("Alice") })
        // The details read down the page, each line whole, clear of the others and once: the
        // receipt's lines (no info mark: it asks for none), the renter and the host's earnings;
        // the submenu stays folded until More.
        ShadowLooper.idleMainLooper()
        val pane = trip.findViewById<View>(R.id.logged_in_pane)!!
        val lines = views(pane).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }
        val boxes = lines.map(ScreenOrder::box)
        val read = lines.map { it.text.toString() }
        val seen = read.indices.joinToString { "\"${read[it]}\" ${boxes[it].toShortString()}" }
        assertTrue(seen, boxes.all { !it.isEmpty && it.right <= ScreenOrder.box(pane).right } &&
            boxes.zipWithNext().all { (a, b) -> a.bottom <= b.top || (a.top == b.top && a.right <= b.left) })
        val named = listOf("Trip price", "Protection", "Trip fee", "Alice Rivera", "Earnings: ").map { line -> read.indexOfFirst { it.startsWith(line) } }
        assertTrue(seen, -1 !in named && named == named.sorted() && named.all { i -> read.count { it == read[i] } == 1 } && "Help center" !in read)
        // The detail's earnings are the host's, as the row has them.
        assertEquals(earned.replace("$ ", "Earnings: $"), read[named.last()])
        assertTrue(views(trip.findViewById(R.id.rental_receipt)!!).none { it is ImageView && it.isShown })
        // The detail holds only what its code binds: not the list card's car photo or renter avatar.
        assertTrue(listOf(R.id.car_photo, R.id.renter_photo).none { pane.findViewById<View>(it) != null })
    }

    @Test
    fun filteringByACarWithoutTripsEmptiesTheHistory() {
        val screen = reservations()
        shadowOf(screen).clickMenuItem(R.id.menu_action_cars)
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(BrideTixFilterActivity::class.java.name, request.component?.className)

        val filter = Robolectric.buildActivity(BrideTixFilterActivity::class.java, request).setup().get()
        val cars = filter.findViewById<RecyclerView>(R.id.recyclerViewCars)!!
        SeedSignIn.await("the host's cars") { cars.adapter!!.itemCount == 4 }
        cars.layout(0, 0, 1000, 2000)
        val civic = (1 until 4).first {
            cars.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.carModelText)!!.text == "Civic"
        }
        cars.findViewHolderForAdapterPosition(civic)!!.itemView.findViewById<View>(R.id.selectionRadioButton)!!.performClick()
        shadowOf(filter).clickMenuItem(R.id.menu_action_done)
        assertEquals(true, filter.isFinishing)

        shadowOf(screen).receiveResult(request, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        SeedSignIn.await("the filtered history") { shown(past(screen), R.id.view_owner_reservations_empty) }
    }

    /** A host's cars answered with no items list at all (a server leaving out an empty list). */
    @Test
    fun theCarFilterLoadsWhenTheCarsListComesWithoutItems() {
        val screen = reservations()
        AppBackend.answer(server, "GET", "/cars") { _, _ -> JsonObject().apply { addProperty("count", 0); addProperty("has_more", false) } }
        shadowOf(screen).clickMenuItem(R.id.menu_action_cars)
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val filter = Robolectric.buildActivity(BrideTixFilterActivity::class.java, request).setup().get()
        val result = ViewModelProvider(filter)[BrideTixViewModel::class.java].result
        // Once the request is answered (the loading panel goes), the list shown has finished loading.
        SeedSignIn.await("the filter's list loaded") {
            var loaded = false
            (result.value as? GASingleResult.Success)?.data?.dispatchCurrentLoadState { type, state ->
                if (type == LoadType.REFRESH) loaded = state is LoadState.NotLoading
            }
            !shown(filter.findViewById<View>(android.R.id.content), R.id.viewGroupLoading) && loaded
        }
        assertEquals(1, filter.findViewById<RecyclerView>(R.id.recyclerViewCars)!!.adapter!!.itemCount)
    }
}
