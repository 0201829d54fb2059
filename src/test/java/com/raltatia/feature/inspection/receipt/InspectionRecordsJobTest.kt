package com.raltatia.feature.inspection.receipt

import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.di2.SessionManager
import app.inspection.viewmodel.InspectionReviewViewModel
import com.google.android.material.tabs.TabLayout
import app.gson.JsonConfig
import com.raltatia.activity.trips.TripActivity
import com.raltatia.activity.trips.TripsActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.api_getaround.model.Car
import com.raltatia.feature.inspection.list.InspectionListActivity
import com.raltatia.feature.owner.cardetail.ui.GalleRelDetailActivity
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.PendingInspectionPhoto
import com.raltatia.feature.inspection.receipt.ui.activity.InspectionViewActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.InspectionSteps
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import com.raltatia.start.settle
import com.raltatia.start.views
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import stubs.camera.StandInCamera

/**
 * View inspection records: the renter's past trip holds her start-of-trip walkaround
 * (photo and comment, uploaded by the app's inspection service); her trip screen lists the
 * start-of-trip inspection and a tap opens its record, with the walkaround comment and photo shown. The
 * car's host opens the car's inspections from its dashboard and sees a walkaround's comment and photo.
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

    /** Alice's start-of-trip walkaround of t3001 with a photo and the comment, uploaded by the app's inspection service. */
    private fun walkaround(comment: String): SessionManager {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val app = RuntimeEnvironment.getApplication()
        val past = JsonConfig.gson.fromJson(TripSignIn.trip(session, "t3001").toString(), Trip::class.java)
        val here = Waypoint.createDefaultWaypoint()
        InspectionRepository(app, PreferenceManager.getDefaultSharedPreferences(app)).startTripEndInspection(
            past, InspectionContext.START_TRIP, InspectionReport(source = "USER", type = InspectionType.WALKAROUND.serverType),
            listOf(PendingInspectionPhoto(StandInCamera.capture(app)!!, DateTime.now(), here)),
            listOf(InspectionComment(text = comment, waypoint = here, written_at = DateTime.now())),
        )
        InspectionSteps.uploads()
        waitFor(20) { InspectionSteps.inspections(TripSignIn.trip(session, "t3001"))["START_OF_TRIP WALK_AROUND_PHOTO"]?.getJSONArray("photos")?.length() == 1 }
        return session
    }

    @Test
    fun tripScreenOpensTheStartOfTripInspection() {
        val session = walkaround("Scratch on the rear bumper")

        val trips = Robolectric.buildActivity(TripsActivity::class.java).setup().get()
        val list = trips.findViewById<ListView>(R.id.list)!!
        val position = { (0 until list.adapter.count).firstOrNull { (list.adapter.getItem(it) as? SmallRental)?.rental_id == "t3001" } }
        waitFor(20) { position() != null }
        list.adapter.getView(position()!!, null, list).performClick()
        val trip = Robolectric.buildActivity(TripActivity::class.java, shadowOf(trips).nextStartedActivity).setup().get()

        val inspections = trip.findViewById<RecyclerView>(R.id.list_inspections)!!
        val start = trip.getString(R.string.inspection_section_title_start)
        val option = {
            (0 until inspections.childCount).map { inspections.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.text_inspection_context)?.text == start }
        }
        waitFor(20) { inspections.measure(0, 0); inspections.layout(0, 0, 1000, 2000); option() != null }
        option()!!.performClick()
        waitFor(20) { shadowOf(trip).peekNextStartedActivity() != null }
        val next = shadowOf(trip).nextStartedActivity
        assertEquals(InspectionViewActivity::class.java.name, next.component!!.className)

        val record = Robolectric.buildActivity(InspectionViewActivity::class.java, next).setup().get()
        assertEquals(start, record.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        val tabs = record.findViewById<TabLayout>(R.id.layout_tab)!!
        assertEquals(record.getString(R.string.inspection_review_walkaround), tabs.getTabAt(0)!!.text.toString())
        waitFor(20) { texts(record.window.decorView).contains("Scratch on the rear bumper") }
        // Its photo shows, without the walkaround review's retake mark: nothing here retakes.
        val shown = { id: Int -> views(record.window.decorView).count { it.id == id && it.isShown } }
        waitFor(20) { shown(R.id.image_photo) == 1 }
        assertEquals(0, shown(R.id.image_camera))
        // Its tap hands the photo the backend holds to the record's review.
        tapPhoto(record.window.decorView)
        val held = InspectionSteps.inspections(TripSignIn.trip(session, "t3001"))["START_OF_TRIP WALK_AROUND_PHOTO"]!!
        val review = ViewModelProvider(record)[InspectionReviewViewModel::class.java]
        waitFor(20) { review.photos.value != null }
        assertEquals(held.getJSONArray("photos").getJSONObject(0).getString("url"), review.photos.value!!.peekContent().url)
    }

    /** Bob, the car's host, opens the car's inspections from its dashboard. */
    private fun hostInspections(): ActivityController<InspectionListActivity> {
        walkaround("Dent on the driver door")
        TripSignIn.asUser("bob@example.com", "Bob Chen")

        val app = RuntimeEnvironment.getApplication()
        val detail = Robolectric.buildActivity(GalleRelDetailActivity::class.java, GalleRelDetailActivity.createIntent(app, Car(id = "c2001"))).setup().get()
        val actions = detail.findViewById<RecyclerView>(R.id.list_actions)!!
        val title = detail.getString(R.string.owner_car_detail_view_inspection)
        val action = { (0 until actions.childCount).map { actions.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.text_title).text == title } }
        waitFor(20) { actions.layout(0, 0, 1000, 2000); detail.findViewById<TextView>(R.id.text_car_make).text.isNotEmpty() && action() != null }
        action()!!.findViewById<View>(R.id.chevron_item_layout).performClick()
        waitFor(20) { shadowOf(detail).peekNextStartedActivity() != null }
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(InspectionListActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(InspectionListActivity::class.java, next).setup()
    }

    @Test
    fun hostOpensTheCarsInspectionsFromItsDashboard() {
        val list = hostInspections().get()
        val inspections = list.findViewById<RecyclerView>(R.id.list_inspections)!!
        waitFor(20) { inspections.measure(0, 0); inspections.layout(0, 0, 1000, 2000); inspections.childCount > 0 }
        inspections.getChildAt(0).performClick()
        waitFor(20) { texts(list.window.decorView).contains("Dent on the driver door") }
        // Its photo shows; a tap on it opens nothing (the host's record hands it nowhere).
        tapPhoto(list.window.decorView)
        assertNull(shadowOf(list).peekNextStartedActivity())
    }

    /** Turned while on the list and again on an inspection, each screen still shows once. */
    @Test
    fun hostsInspectionsShowOnceWhenTheScreenTurns() {
        val screen = hostInspections()
        screen.recreate()
        ShadowLooper.idleMainLooper()
        val shown = { id: Int -> views(screen.get().window.decorView).count { it.id == id && it.isShown } }
        assertEquals(1, shown(R.id.list_inspections))
        val inspections = screen.get().findViewById<RecyclerView>(R.id.list_inspections)!!
        waitFor(20) { inspections.measure(0, 0); inspections.layout(0, 0, 1000, 2000); inspections.childCount > 0 }
        inspections.getChildAt(0).performClick()
        screen.recreate()
        ShadowLooper.idleMainLooper()
        val dent = { views(screen.get().window.decorView).count { it is TextView && it.isShown && it.text.toString() == "Dent on the driver door" } }
        waitFor(20) { dent() > 0 }
        assertEquals(1, dent())
        assertEquals(0, shown(R.id.list_inspections))
        // Its photo shows too, and only then does the test end: Picasso outlives the test, and a load cut off by
        // the backend's stop would wait for its retry on a clock the next test resets, holding its loads of the photo.
        shownPhoto(screen.get().window.decorView)
    }

    /** The record's photo, once it shows with its picture. */
    private fun shownPhoto(root: View): ImageView {
        val photo = { views(root).filterIsInstance<ImageView>().firstOrNull { it.id == R.id.image_photo && it.isShown } }
        // Picasso hands a finished load to the view 200 ms later (its batches): settle moves the clock as a phone's.
        settle { photo()?.run { width > 0 && height > 0 && drawable?.run { intrinsicWidth > 0 && intrinsicHeight > 0 } == true } == true }
        return photo()!!
    }

    /** The record's photo, shown with its picture, tapped as a user does (the card it is on takes the tap). */
    private fun tapPhoto(root: View) = assertTrue(generateSequence<View>(shownPhoto(root)) { it.parent as? View }.first { it.isClickable }.performClick())

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
