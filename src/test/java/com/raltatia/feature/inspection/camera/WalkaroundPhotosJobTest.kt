package com.raltatia.feature.inspection.camera

import android.app.Application
import android.graphics.BitmapFactory
import android.os.Looper
import com.raltatia.feature.inspection.camera.model.CameraConfig
import com.raltatia.feature.inspection.camera.model.CameraType
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel
import com.raltatia.util.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.camera.StandInCamera

/**
 * Job 17, walkaround and interior photos: the in-app camera's view model takes the walkaround
 * sides in order (right front, right rear, left rear, left front) from the camera stand-in's
 * image files and hands the four photos over together; the interior takes front then back. A
 * shot the camera could not write is reported as an error and not counted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalkaroundPhotosJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var viewModel: InspectionPhotoCaptureViewModel
    private var handedOver: List<InspectionCameraPhoto>? = null

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        viewModel = InspectionPhotoCaptureViewModel(Clock())
        viewModel.photos.observeForever { event -> event.getContentIfNotHandled()?.let { handedOver = it } }
    }

    private fun shoot() {
        viewModel.savePhoto(StandInCamera.capture(app))
        idle()
    }

    @Test
    fun walkaroundTakesFourSidesInOrderAndHandsThemOver() {
        viewModel.resetForConfig(
            CameraConfig(CameraType.WALK_AROUND, walkaroundDirection = InspectionCameraDirection.WALKAROUND_RIGHT_FRONT)
        )
        idle()
        repeat(3) {
            shoot()
            assertNull(handedOver)
        }
        shoot()

        val photos = handedOver!!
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
        assertEquals(4, viewModel.photoCount.value)
    }

    @Test
    fun interiorTakesFrontThenBack() {
        viewModel.resetForConfig(CameraConfig(CameraType.INTERIOR, walkaroundDirection = InspectionCameraDirection.INTERIOR_FRONT))
        idle()
        shoot()
        assertEquals(InspectionCameraDirection.INTERIOR_BACK, viewModel.direction.value)
        shoot()
        assertEquals(2, handedOver!!.size)
    }

    @Test
    fun aShotTheCameraCouldNotWriteIsAnErrorAndNotCounted() {
        viewModel.resetForConfig(
            CameraConfig(CameraType.WALK_AROUND, walkaroundDirection = InspectionCameraDirection.WALKAROUND_RIGHT_FRONT)
        )
        idle()
        viewModel.savePhoto(null)
        idle()
        assertTrue(viewModel.error.value is IllegalStateException)
        assertEquals(0, viewModel.photoCount.value)
        assertEquals(InspectionCameraDirection.WALKAROUND_RIGHT_FRONT, viewModel.direction.value)
    }
}
