package com.raltatia.feature.inspection.damage.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.di2.SessionManager
import com.raltatia.activity.trips.TripActivity
import com.raltatia.GetaroundApplication
import com.raltatia.android.R
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.core.database.GetaroundDatabase
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.service.GetaroundInspectionForegroundService
import com.raltatia.start.AppBackend
import com.raltatia.start.InspectionSteps
import com.raltatia.start.ScreenOrder
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import com.raltatia.start.views
import org.json.JSONObject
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
import stubs.backend.BackendServer

/**
 * Report damage: during her trip the renter taps the trip screen's inspect button,
 * describes the damage on the report screen, adds two photos from the in-app camera and sends it;
 * the inspection service uploads the report and the backend's trip holds a during-trip inspection
 * with her comment and the two photos. A report stored but not sent (the app stopped first) is
 * uploaded by the retry worker that the app's start queues.
 */
@RunWith(RobolectricTestRunner::class)
class ReportDamageJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The report screen as the trip screen's inspect button opens it during the trip. */
    private fun openReport(tripId: String): DamageInspectionActivity {
        val app = RuntimeEnvironment.getApplication()
        val tripScreen = Robolectric.buildActivity(TripActivity::class.java, TripActivity.createIntent(app, rentalId = tripId))
            .setup().get()
        waitFor { tripScreen.findViewById<View>(R.id.inspect_button)?.isShown == true }
        tripScreen.findViewById<View>(R.id.inspect_button)!!.performClick()
        val opened = shadowOf(tripScreen).nextStartedActivity
        assertEquals(DamageInspectionActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(DamageInspectionActivity::class.java, opened).setup().get()
        waitFor { comment(activity) != null }
        ScreenOrder.assertReadsDown(activity, R.id.toolbar_appbar, R.id.list_report_content, R.id.bottom_bar_button_layout)
        return activity
    }

    /** The backend's during-trip inspection of the trip, once it holds one with that many photos (each is sent on its own). */
    private fun duringTripInspection(session: SessionManager, tripId: String, photos: Int = 0): JSONObject {
        var inspection: JSONObject? = null
        waitFor(60) {
            val all = TripSignIn.trip(session, tripId).getJSONArray("inspections")
            inspection = (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.getString("context") == "DURING_TRIP" }
            inspection?.let { it.getJSONArray("photos").length() >= photos } == true
        }
        return inspection!!
    }

    private fun comment(activity: DamageInspectionActivity) =
        activity.findViewById<RecyclerView>(R.id.list_report_content)?.let { find(it, EditText::class.java) }

    @Test
    fun describedDamageReachesTheTrip() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.startedTrip(session, "c2002", 2 * 3600)
        val app = RuntimeEnvironment.getApplication()
        InspectionSteps.phone()
        val activity = openReport(tripId)

        comment(activity)!!.setText("Scratch on the rear bumper")
        // Two photos of it: the report's add-photo button opens the in-app camera.
        InspectionSteps.click(activity, R.id.addPhotoButton)
        repeat(2) { InspectionSteps.click(activity, R.id.button_take_photo) }
        InspectionSteps.click(activity, R.id.button_done)
        waitFor { comment(activity) != null }
        // The report shows the two photos, without the walkaround review's retake mark: nothing here retakes.
        val content = activity.findViewById<RecyclerView>(R.id.list_report_content)!!
        waitFor { views(content).count { it.id == R.id.photoView && it.isShown } == 2 }
        assertEquals(0, views(content).count { it.id == R.id.image_camera && it.isShown })
        val done = activity.findViewById<TextView>(R.id.button_action)!!
        waitFor { done.isEnabled }
        done.performClick()
        waitFor { activity.isFinishing }

        // The report goes to the inspection service, which uploads it.
        val upload = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == GetaroundInspectionForegroundService::class.java.name }
        Robolectric.buildService(GetaroundInspectionForegroundService::class.java, upload).create().startCommand(0, 1)
        val inspection = duringTripInspection(session, tripId, photos = 2)
        assertEquals("Scratch on the rear bumper", inspection.getJSONArray("comments").getJSONObject(0).getString("text"))
        assertEquals(2, inspection.getJSONArray("photos").length())
    }

    @Test
    fun twentiethPhotoClosesTheCamera() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        InspectionSteps.phone()
        val activity = openReport(TripSignIn.startedTrip(session, "c2002", 2 * 3600))
        InspectionSteps.click(activity, R.id.addPhotoButton)
        // Twenty photos, the most a report takes: the camera hands them to the report without Done.
        repeat(20) { InspectionSteps.click(activity, R.id.button_take_photo) }
        waitFor { activity.findViewById<View>(R.id.button_take_photo)?.isShown != true }
    }

    @Test
    fun storedPendingReportIsUploadedByTheRetryWorker() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.startedTrip(session, "c2002", 2 * 3600)
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        // A report the app stored but did not send before it stopped, in the app's database through its DAO.
        val dao = Room.databaseBuilder(app, GetaroundDatabase::class.java, "getaround-db").allowMainThreadQueries().build().inspectionDao
        val id = dao.insertInspectionReturnId(GAInspectionEntity(
            contextId = tripId, typeId = GAInspectionEntityContextType.TRIP_INSPECTION.type, inspectionContext = "DURING_TRIP",
            report = InspectionReport(type = InspectionType.DAMAGE.serverType, exterior = true, interior = false), submitted = false))
        dao.insertComment(GAInspectionCommentEntity(text = "Dent on the left door", waypoint = null, parentInspectionEntityId = id))

        // The app's start queues the retry worker, which runs as the phone is online.
        app.reuploadFailedInspectionsUseCase.execute()
        assertEquals("Dent on the left door", duringTripInspection(session, tripId).getJSONArray("comments").getJSONObject(0).getString("text"))
    }

    @Test
    fun blankDescriptionKeepsDoneDisabled() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val activity = openReport(TripSignIn.startedTrip(session, "c2002", 2 * 3600))
        val comment = comment(activity)!!
        val done = activity.findViewById<TextView>(R.id.button_action)!!
        assertFalse(done.isEnabled)

        comment.setText("Dent")
        waitFor { done.isEnabled }
        // Only blanks left: nothing to report, so Done can't be tapped.
        comment.setText("   ")
        waitFor { !done.isEnabled }
    }

    @Test
    fun addingPhotosAgainCanTakeThem() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        InspectionSteps.phone()
        val activity = openReport(TripSignIn.startedTrip(session, "c2002", 2 * 3600))
        // A photo, back on the report, then the add-photo button again: the camera's shutter can be tapped.
        repeat(2) {
            InspectionSteps.click(activity, R.id.addPhotoButton)
            assertTrue(activity.findViewById<View>(R.id.button_take_photo)!!.isEnabled)
            InspectionSteps.click(activity, R.id.button_take_photo)
            InspectionSteps.click(activity, R.id.button_done)
            waitFor { comment(activity)?.isShown == true }
        }
    }
}
