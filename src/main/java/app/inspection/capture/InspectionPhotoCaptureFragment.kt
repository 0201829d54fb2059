/*
 * Shows a camera screen for inspection photos, built from a CameraConfig passed in the fragment's
 * arguments. The capture state lives in the activity-scoped InspectionPhotoCaptureViewModel:
 * onCreate loads the config into it, and onViewCreated reads the config back from it, then binds
 * three LiveData streams (direction, photo count, next prompt) to the labels and the done button.
 * Button taps go back to the view model as calls to savePhoto, submitPhotos and
 * requestNavigateBack. The companion helpers find the shown fragment by TAG in the activity's
 * supportFragmentManager, so they take effect only when it was added under that tag.
 */
package app.inspection.capture

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.CameraConfig
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.viewmodel.InspectionPhotoCaptureViewModel
import stubs.camera.StandInCamera

/**
 * The in-app camera of the inspections: takes the photos the camera config asks for (walkaround
 * sides, interior, damage, fuel) and hands them to the activity's InspectionPhotoCaptureViewModel.
 * The shutter takes its picture from the camera stand-in (stubs/camera).
 */
class InspectionPhotoCaptureFragment : Fragment(R.layout.fragment_inspection_photo_capture) {

    companion object {
        /**
         * The class's full name, which find() uses as the fragment tag.
         */
        val TAG: String = InspectionPhotoCaptureFragment::class.java.name
        val classTag: String = TAG

        private const val ARG_CONFIG = "ARG_CAMERA_CONFIG"

        /** The words for each side the camera asks for; NONE and DONE name none. */
        private val directionNames = mapOf(
            InspectionCameraDirection.WALKAROUND_RIGHT_FRONT to R.string.camera_direction_right_front,
            InspectionCameraDirection.WALKAROUND_RIGHT_REAR to R.string.camera_direction_right_rear,
            InspectionCameraDirection.WALKAROUND_LEFT_REAR to R.string.camera_direction_left_rear,
            InspectionCameraDirection.WALKAROUND_LEFT_FRONT to R.string.camera_direction_left_front,
            InspectionCameraDirection.INTERIOR_FRONT to R.string.camera_direction_interior_front,
            InspectionCameraDirection.INTERIOR_BACK to R.string.camera_direction_interior_back,
        )

        /**
         * The config is stored in the arguments bundle, so it is still there when the fragment is
         * re-created. onCreate reads it back and uses a default CameraConfig when it is missing.
         */
        fun newInstance(config: CameraConfig): InspectionPhotoCaptureFragment =
            InspectionPhotoCaptureFragment().apply { arguments = bundleOf(ARG_CONFIG to config) }

        /**
         * Returns null when no fragment with TAG is added or the one found is of another class,
         * and the helpers below then do nothing.
         */
        private fun find(activity: FragmentActivity): InspectionPhotoCaptureFragment? =
            activity.supportFragmentManager.findFragmentByTag(TAG) as? InspectionPhotoCaptureFragment

        /** Shows or hides the system bars around the camera. */
        fun setSystemUiVisibility(activity: Activity, visible: Boolean) {
            val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            if (visible) {
                controller.show(WindowInsetsCompat.Type.systemBars())
            } else {
                controller.hide(WindowInsetsCompat.Type.systemBars())
            }
        }

        fun enableImmersiveMode(activity: Activity) = setSystemUiVisibility(activity, false)

        /** Enables or disables the shutter of the camera shown in [activity]. */
        fun setCaptureEnabled(activity: FragmentActivity, enabled: Boolean) {
            // Does nothing when the fragment is absent, when its view does not exist yet or has
            // been destroyed, or when the layout has no shutter button.
            find(activity)?.view?.findViewById<View>(R.id.button_take_photo)?.isEnabled = enabled
        }

        /** Hides the camera shown in [activity]. */
        fun hideCamera(activity: FragmentActivity) {
            find(activity)?.view?.visibility = View.GONE
        }
    }

    /**
     * Scoped to the activity, so its state outlives re-creation of this fragment and is shared
     * with anything else in the activity that uses this view model.
     */
    private val viewModel: InspectionPhotoCaptureViewModel by activityViewModels()

    /** Shows [titleResId] as the camera's title, when a shown camera is reused for a new config. */
    fun setCameraTitle(titleResId: Int) {
        view?.findViewById<TextView>(R.id.text_camera_title)?.setText(titleResId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = arguments?.getParcelable(ARG_CONFIG) ?: CameraConfig()
        // Only a fresh creation resets the view model for the config. After re-creation,
        // savedInstanceState is non-null, so the existing state is kept and only the config is
        // assigned again.
        if (savedInstanceState == null) {
            viewModel.resetForConfig(config)
        } else {
            viewModel.cameraConfig = config
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreate has already set this before the view is created.
        val config = viewModel.cameraConfig
        view.findViewById<TextView>(R.id.text_camera_title)?.setText(config.titleResId)
        val direction = view.findViewById<TextView>(R.id.text_camera_direction)
        val count = view.findViewById<TextView>(R.id.text_photo_count)
        val done = view.findViewById<Button>(R.id.button_done)

        // A direction with no entry in directionNames sets the text to null, which clears the
        // label.
        viewModel.direction.observe(viewLifecycleOwner) { direction?.text = directionNames[it]?.let { getString(it) } }
        // A count of 2 with maxPhotos of 5 shows "2 / 5". maxPhotos is read again on each change
        // rather than observed.
        viewModel.photoCount.observe(viewLifecycleOwner) { count?.text = "$it / ${viewModel.maxPhotos}" }
        viewModel.nextPrompt.observe(viewLifecycleOwner) { done?.visibility = if (it) View.VISIBLE else View.GONE }

        view.findViewById<Button>(R.id.button_take_photo)?.setOnClickListener {
            // Each tap hands one captured picture to the view model. setCaptureEnabled can switch
            // this button off.
            viewModel.savePhoto(StandInCamera.capture(requireContext()))
        }
        done?.setOnClickListener { viewModel.submitPhotos() }
        view.findViewById<View>(R.id.button_camera_back)?.setOnClickListener { viewModel.requestNavigateBack() }
    }
}
