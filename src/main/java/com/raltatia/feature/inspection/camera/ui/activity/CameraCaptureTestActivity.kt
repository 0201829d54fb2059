/*
 * Runs a test screen for the inspection camera. It first shows TestOptionsFragment, and each
 * cameraType emitted by CameraTypeViewModel becomes a CameraConfig that replaces the container's
 * content with an InspectionPhotoCaptureFragment. InspectionPhotoCaptureViewModel, scoped to this
 * activity, reports results back. Photos and errors appear as toasts, a finish request hides the
 * toolbar and enters immersive mode, and a navigation event shows the toolbar again and goes back.
 */
package com.raltatia.feature.inspection.camera.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.di.GAViewModelFactory
import com.raltatia.android.R.id as ViewIds
import ext.hideView
import app.ext.observeEventValue as observeNonNull
import ext.showView
import app.inspection.capture.InspectionPhotoCaptureFragment
import app.inspection.capture.TestOptionsFragment
import app.inspection.photo.InspectionPhotoUploader
import app.inspection.photo.InspectionRepository
import logging.Logger
import camera3.CameraTypeViewModel
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.CameraConfig
import com.raltatia.feature.inspection.camera.model.CameraType
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CameraCaptureTestActivity : HiltCameraCaptureTestActivityBase(
    R.layout.activity_generic_fragment_container_with_toolbar) {
  @Inject
  internal lateinit var analyticsTracker: GAViewModelFactory
  @Inject
  internal lateinit var permissionChecker: InspectionPhotoUploader
  @Inject
  internal lateinit var navigator: InspectionRepository
  /**
   * Set in onCreate before cameraType is observed; must not be read earlier.
   */
  private lateinit var viewModel: CameraTypeViewModel

  /**
   * Created lazily on first access, which happens in observeViewModel.
   */
  private val captureViewModel : InspectionPhotoCaptureViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The `!!` throws if the layout has no toolbar_title view.
    val textToLocalize = findViewById<TextView>(ViewIds.toolbar_title)
    textToLocalize!!.setText(R.string.in_app_camera_test_title)
    viewModel = ViewModelProvider(this).get(CameraTypeViewModel::class.java)
    // Adds the options fragment only on a fresh start; after recreation the fragment manager
    // restores it, and adding it again would stack a duplicate.
    if (savedInstanceState == null) {
      supportFragmentManager
          .beginTransaction()
          .add(
              R.id.container,
              TestOptionsFragment.newInstance(),
              TestOptionsFragment.getTag(),
          )
          .commit()
    }

    // For example, INTERIOR gives at most 2 photos starting at INTERIOR_FRONT, while the else
    // branch covers DAMAGE and FUEL, both turned into a DAMAGE config allowing 20 photos.
    viewModel.cameraType.observe(this) { type ->
      val config = when (type) {
        CameraType.WALK_AROUND -> CameraConfig(cameraType = CameraType.WALK_AROUND, walkaroundDirection = InspectionCameraDirection.WALKAROUND_RIGHT_FRONT)

        CameraType.RETAKE_WALKAROUND -> CameraConfig(cameraType = CameraType.RETAKE_WALKAROUND, walkaroundDirection = InspectionCameraDirection.WALKAROUND_LEFT_FRONT)
        CameraType.RETAKE_DAMAGE_OR_FUEL -> CameraConfig(cameraType = CameraType.RETAKE_DAMAGE_OR_FUEL)

        CameraType.INTERIOR ->   CameraConfig(cameraType = CameraType.INTERIOR,maxNumberOfPhotos = 2, walkaroundDirection = InspectionCameraDirection.INTERIOR_FRONT)

        CameraType.RETAKE_INTERIOR -> CameraConfig(cameraType = CameraType.RETAKE_INTERIOR, walkaroundDirection = InspectionCameraDirection.INTERIOR_FRONT)


        else -> CameraConfig(cameraType = CameraType.DAMAGE, maxNumberOfPhotos = 20)

      }

      // Each emission replaces whatever the container holds, options or an earlier capture
      // fragment, and no back stack entry is added.
      supportFragmentManager
        .beginTransaction()
        .replace(
          R.id.container,
          InspectionPhotoCaptureFragment.newInstance(config = config),
          InspectionPhotoCaptureFragment.classTag,
        )
        .commit()
    }

    observeViewModel()
  }

  private fun observeViewModel() {
    // Logs how many photos were taken, then leaves the screen.
    captureViewModel.photos.observeNonNull(this) {
      Logger.log("taken photos: ${it.size}")
      onBackPressed()
    }

    captureViewModel.lastPhoto.observe(this) {
      Toast.makeText(this, it.file.absoluteFile.absolutePath, Toast.LENGTH_LONG).show()
    }

        captureViewModel.error.observe(this) {
      Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
    }

      // Acts only when getContentIfNotHandled returns content, so the toolbar is hidden just once
      // per request.
      captureViewModel.finishRequest.observe(this) {
        it.getContentIfNotHandled()?.let {
          InspectionPhotoCaptureFragment.enableImmersiveMode(this)
          findViewById<View>(ViewIds.toolbar_appbar)!!.hideView()
        }
      }

      // Shows the toolbar again, undoing the finish request, before going back.
      captureViewModel.navigation.observe(this) {
        it.getContentIfNotHandled()?.let {
          findViewById<View>(ViewIds.toolbar_appbar)!!.showView()
          onBackPressed()
        }
      }
  }

  companion object
}
