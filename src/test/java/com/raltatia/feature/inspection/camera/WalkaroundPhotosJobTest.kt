package com.raltatia.feature.inspection.camera

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.provider.MediaStore
import android.view.View
import com.raltatia.android.R
import androidx.lifecycle.ViewModelProvider
import com.raltatia.api_getaround.model.Car
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.feature.inspection.walkaround.WalkaroundInspectionActivity
import inspection.camera.ui.InspectionCameraFragment
import inspection.camera.ui.InspectionPhotosViewModel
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
import stubs.camera.StandInCamera

/**
 * Job 17, walkaround photos, through the started app: the walkaround screen (as the checklist
 * opens it) opens the in-app camera from its overview once the camera may be used, takes the sides in order (right
 * front, right rear, left rear, left front) from the camera stand-in's image files and shows the
 * four photos together for review. A shot the camera could not write is reported as an error and
 * not counted.
 */
@RunWith(RobolectricTestRunner::class)
class WalkaroundPhotosJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: WalkaroundInspectionActivity
    private lateinit var camera: InspectionPhotoCaptureViewModel

    @Before
    fun setUp() {
        // The phone: a camera app, GPS on, and the user allowed the camera and location.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.camera"; name = "Camera" } },
        )
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES,
        )
        val trigger = InspectionTrigger.WalkaroundInspection(InspectionModel.CarInspection(Car.create(id = "c2001")), InspectionType.WALKAROUND)
        activity = Robolectric.buildActivity(WalkaroundInspectionActivity::class.java, WalkaroundInspectionActivity.createIntent(app, trigger))
            .setup().get()
        ShadowLooper.idleMainLooper()
        // The overview's "take photos" button opens the camera.
        activity.findViewById<View>(R.id.button_next_take_photos)!!.performClick()
        ShadowLooper.idleMainLooper()
        camera = ViewModelProvider(activity)[InspectionPhotoCaptureViewModel::class.java]
        assertEquals(InspectionCameraDirection.WALKAROUND_RIGHT_FRONT, camera.direction.value)
    }

    private fun shoot() {
        camera.savePhoto(StandInCamera.capture(app))
        ShadowLooper.idleMainLooper()
    }

    private fun review() = activity.supportFragmentManager.findFragmentByTag(InspectionCameraFragment::class.java.name)

    @Test
    fun walkaroundTakesFourSidesInOrderAndShowsThemForReview() {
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
        camera.savePhoto(null)
        ShadowLooper.idleMainLooper()
        assertTrue(camera.error.value is IllegalStateException)
        assertEquals(0, camera.photoCount.value)
        assertEquals(InspectionCameraDirection.WALKAROUND_RIGHT_FRONT, camera.direction.value)
    }
}
