package com.raltatia.feature.inspection.camera

import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.featureflags.FeatureFlag
import app.gson.JsonConfig
import com.raltatia.android.R
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.feature.inspection.interior.InteriorPhotoInspectionActivity
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.feature.inspection.walkaround.WalkaroundInspectionActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.HostInstall
import com.raltatia.start.InspectionSteps
import com.raltatia.start.ScreenOrder
import com.raltatia.start.TripSignIn
import inspection.camera.ui.InspectionCameraFragment
import inspection.camera.ui.InspectionPhotosViewModel
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import stubs.camera.StandInCamera
import java.time.Duration

/**
 * Walkaround photos, through the started app: the walkaround screen (as the checklist
 * opens it) opens the in-app camera from its overview once the camera may be used, takes the sides in order (right
 * front, right rear, left rear, left front) from the camera stand-in's image files and shows the
 * four photos together for review. A shot the camera could not write is reported as an error and
 * not counted. At the start of a trip the interior's photos reach the backend's trip.
 */
@RunWith(RobolectricTestRunner::class)
class WalkaroundPhotosJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    private lateinit var activity: WalkaroundInspectionActivity
    private lateinit var camera: InspectionPhotoCaptureViewModel

    @Before
    fun setUp() {
        server = AppBackend.start()
        // The phone: a camera app, GPS on, and the user allowed the camera and location.
        InspectionSteps.phone()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The walkaround screen as the checklist opens it for a car, its overview's "take photos" tapped: the camera names the side. */
    private fun openCamera() {
        val trigger = InspectionTrigger.WalkaroundInspection(InspectionModel.CarInspection(Car.create(id = "c2001")), InspectionType.WALKAROUND)
        activity = Robolectric.buildActivity(WalkaroundInspectionActivity::class.java, WalkaroundInspectionActivity.createIntent(app, trigger))
            .setup().get()
        ShadowLooper.idleMainLooper()
        ScreenOrder.assertReadsDown(activity, R.id.toolbar_appbar, R.id.text_interior_steps, R.id.button_next_take_photos)
        ScreenOrder.assertToolbarTitle(activity, R.id.toolbar_appbar, activity.getString(InspectionType.WALKAROUND.nameId))
        activity.findViewById<View>(R.id.button_next_take_photos)!!.performClick()
        ShadowLooper.idleMainLooper()
        camera = ViewModelProvider(activity)[InspectionPhotoCaptureViewModel::class.java]
        assertEquals(InspectionCameraDirection.WALKAROUND_RIGHT_FRONT, camera.direction.value)
        assertEquals(app.getString(R.string.camera_direction_right_front), activity.findViewById<TextView>(R.id.text_camera_direction)!!.text.toString())
    }

    private fun shoot() {
        camera.savePhoto(StandInCamera.capture(app))
        ShadowLooper.idleMainLooper()
    }

    private fun review() = activity.supportFragmentManager.findFragmentByTag(InspectionCameraFragment::class.java.name)

    /**
     * The review of the shots reads its title in the toolbar, the photos, Next at the bottom; and
     * so again once its first photo is retaken (its camera control, shown, tapped; the retake review, showing
     * the photo; its camera, a shot, done),
     * once the retake review is left by its other button, and once the retake camera is left (its
     * back, the photo's deletion confirmed).
     */
    private fun reviewAndRetake(step: FragmentActivity) {
        val review = {
            ScreenOrder.assertToolbarTitle(step, R.id.toolbar_appbar, app.getString(R.string.title_review_photos))
            ScreenOrder.assertReadsDown(step, R.id.toolbar_appbar, R.id.pager_photos, R.id.tab_dots, R.id.button_next)
        }
        review()
        val retake = step.findViewById<View>(R.id.image_camera)!!
        assertTrue("image_camera ${retake.width}x${retake.height}", retake.isShown && retake.width > 0 && retake.height > 0)
        InspectionSteps.click(step, R.id.image_camera)
        val shown = step.findViewById<ImageView>(R.id.photo_review_image)!!
        // Picasso hands a finished load to the screen 200 ms later (its batches): the clock moves as a phone's
        TripSignIn.waitFor(2, { "photo_review_image ${shown.drawable} ${shown.width}x${shown.height}" }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown.drawable != null && shown.width > 0
        }
        listOf(R.id.photo_review_accept, R.id.button_take_photo, R.id.button_done).forEach { InspectionSteps.click(step, it) }
        review()
        listOf(R.id.image_camera, R.id.photo_review_retake).forEach { InspectionSteps.click(step, it) }
        review()
        listOf(R.id.image_camera, R.id.photo_review_accept, R.id.button_camera_back).forEach { InspectionSteps.click(step, it) }
        step.supportFragmentManager.findFragmentByTag("delete image")!!.requireView().findViewById<View>(R.id.buttonYes).performClick()
        review()
    }

    @Test
    fun walkaroundTakesFourSidesInOrderAndShowsThemForReview() {
        openCamera()
        repeat(3) {
            shoot()
            assertNull(review())
        }
        shoot()

        assertNotNull(review())
        val photos = ViewModelProvider(activity)[InspectionPhotosViewModel::class.java].photos.value!!
        assertEquals(
            listOf(
                InspectionCameraDirection.WALKAROUND_RIGHT_FRONT,
                InspectionCameraDirection.WALKAROUND_RIGHT_REAR,
                InspectionCameraDirection.WALKAROUND_LEFT_REAR,
                InspectionCameraDirection.WALKAROUND_LEFT_FRONT,
            ),
            photos.map { it.inspectionCameraDirection }
        )
        photos.forEach { assertNotNull(BitmapFactory.decodeFile(it.file.path)) }
    }

    @Test
    fun aShotTheCameraCouldNotWriteIsAnErrorAndNotCounted() {
        openCamera()
        camera.savePhoto(null)
        ShadowLooper.idleMainLooper()
        assertTrue(camera.error.value is IllegalStateException)
        assertEquals(0, camera.photoCount.value)
        assertEquals(InspectionCameraDirection.WALKAROUND_RIGHT_FRONT, camera.direction.value)
    }

    /**
     * At the start of her trip, with interior photos required, the checklist leads the renter
     * through the walkaround's four shots (no exterior damage) and, once the car is unlocked on her
     * go-ahead, the interior's two; the inspection service uploads the interior inspection, and the
     * backend's trip holds it with its two photos, served back as the pictures taken.
     */
    @Test
    fun startOfTripInteriorPhotosReachTheTrip() {
        HostInstall.flags("${FeatureFlag.REQUIRE_INTERIOR_PHOTOS.flagName}=true")
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val tripId = TripSignIn.bookedTrip(session, "c2002", 5, 2 * 3600)
        val trip = JsonConfig.gson.fromJson(TripSignIn.trip(session, tripId).toString(), Trip::class.java)
        val checklist = Robolectric.buildActivity(InspectionChecklistActivity::class.java,
            InspectionChecklistActivity.createTripInspectionIntent(app, trip, InspectionContext.START_TRIP, false)).setup().get()
        val walkaround = InspectionSteps.next(checklist, WalkaroundInspectionActivity::class.java)
        InspectionSteps.click(walkaround, R.id.button_next_take_photos)
        repeat(4) { InspectionSteps.click(walkaround, R.id.button_take_photo) }
        reviewAndRetake(walkaround)
        InspectionSteps.click(walkaround, R.id.button_next)
        InspectionSteps.back(checklist, walkaround)
        InspectionSteps.noDamage(checklist)

        InspectionSteps.click(checklist, R.id.button_action)
        checklist.supportFragmentManager.findFragmentByTag("TAG_UNLOCK_CONFIRMATION")!!.requireView().findViewById<View>(R.id.okay_button).performClick()
        TripSignIn.waitFor { shadowOf(checklist).peekNextStartedActivityForResult() != null }
        val interior = InspectionSteps.opened(checklist, InteriorPhotoInspectionActivity::class.java)
        InspectionSteps.click(interior, R.id.button_next_take_photos)
        repeat(2) { InspectionSteps.click(interior, R.id.button_take_photo) }
        reviewAndRetake(interior)
        InspectionSteps.click(interior, R.id.button_next)
        InspectionSteps.back(checklist, interior)
        InspectionSteps.uploads()

        val inside = { InspectionSteps.inspections(TripSignIn.trip(session, tripId))["START_OF_TRIP INTERIOR_PHOTO"] }
        TripSignIn.waitFor { inside() != null }
        val photos = inside()!!.getJSONArray("photos")
        assertEquals(2, photos.length())
        val bytes = OkHttpClient().newCall(Request.Builder().url(photos.getJSONObject(0).getString("url")).build()).execute().use { it.body!!.bytes() }
        assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }
}
