package com.raltatia.feature.inspection.receipt

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.raltatia.activity.trips.TripActivity
import com.raltatia.activity.trips.TripsActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.feature.inspection.receipt.ui.activity.InspectionViewActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Job 25, view inspection records: the renter's past trip holds her start-of-trip walkaround
 * (photo and comment, as the inspection upload leaves it on the backend); her trip screen lists
 * the start-of-trip inspection and a tap opens its record, with the walkaround comment shown.
 */
@RunWith(RobolectricTestRunner::class)
class InspectionRecordsJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun tripScreenOpensTheStartOfTripInspection() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val inspection = """{"context":"START_OF_TRIP","report":{"type":"WALK_AROUND_PHOTO"},
            "photos":[{"url":"https://images.carshare.example/t3001-front.jpg"}],"comments":[{"text":"Scratch on the rear bumper"}]}"""
        val post = Request.Builder().url("http://localhost:${AppBackend.PORT}/trips/t3001/car/inspections")
            .header("Authorization", "Bearer ${session.getUserToken()}")
            .post(inspection.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(post).execute().use { assertEquals(200, it.code) }

        val trips = Robolectric.buildActivity(TripsActivity::class.java).setup().get()
        val list = trips.findViewById<ListView>(R.id.list)!!
        val position = { (0 until list.adapter.count).firstOrNull { (list.adapter.getItem(it) as? SmallRental)?.rental_id == "t3001" } }
        waitFor { position() != null }
        list.adapter.getView(position()!!, null, list).performClick()
        val trip = Robolectric.buildActivity(TripActivity::class.java, shadowOf(trips).nextStartedActivity).setup().get()

        val inspections = trip.findViewById<RecyclerView>(R.id.list_inspections)!!
        val start = trip.getString(R.string.inspection_section_title_start)
        val option = {
            (0 until inspections.childCount).map { inspections.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.text_inspection_context)?.text == start }
        }
        waitFor { inspections.measure(0, 0); inspections.layout(0, 0, 1000, 2000); option() != null }
        option()!!.performClick()
        waitFor { shadowOf(trip).peekNextStartedActivity() != null }
        val next = shadowOf(trip).nextStartedActivity
        assertEquals(InspectionViewActivity::class.java.name, next.component!!.className)

        val record = Robolectric.buildActivity(InspectionViewActivity::class.java, next).setup().get()
        assertEquals(start, record.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        val tabs = record.findViewById<TabLayout>(R.id.layout_tab)!!
        assertEquals(record.getString(R.string.inspection_review_walkaround), tabs.getTabAt(0)!!.text.toString())
        waitFor { texts(record.window.decorView).contains("Scratch on the rear bumper") }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
