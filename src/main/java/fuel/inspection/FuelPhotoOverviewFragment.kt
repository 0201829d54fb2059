/*
 * Shows the fuel photo overview screen from its layout and wires its two controls to view models
 * shared with the host activity. Tapping the info region calls emitCompleted, and tapping the
 * take-photo button asks for a photo permission check. Each value from the fuel view model's
 * events shows a bottom sheet with the recording-fuel title and message.
 */
package fuel.inspection

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.raltatia.activity.TrackedActivity
import com.raltatia.android.R
import com.raltatia.android.R.id as ViewIds
import ext.setOnClick
import androidx.fragment.app.Fragment
import com.raltatia.feature.inspection.fuel.photo_overview.FuelPhotoOverviewViewModel
import com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel
import com.google.android.material.button.MaterialButton

class FuelPhotoOverviewFragment : Fragment(R.layout.fragment_fuel_inspection_photo_overview) {
    companion object {
        private val TAG = FuelPhotoOverviewFragment::class.java.name

        fun newInstance() = FuelPhotoOverviewFragment()
    }

    private val fuelViewModel: FuelPhotoOverviewViewModel by activityViewModels()
    private val photoPermissionsViewModel: PhotoPermissionsViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(ViewIds.info_click_region).setOnClick {
            fuelViewModel.emitCompleted()
        }

        requireView().findViewById<MaterialButton>(ViewIds.button_take_photo).setOnClick {
            photoPermissionsViewModel.checkPhotoPermissions()
        }

        // The sheet is built with the close button disabled and only an okay label, and is shown
        // through the parent fragment manager under a fixed tag.
        fuelViewModel.events.observe(viewLifecycleOwner) {
            TrackedActivity.Builder()
                .setTitleId(R.string.recording_fuel_bottom_sheet_title)
                .setMessageId(R.string.recording_fuel_bottom_sheet_msg)
                .setOkayId(R.string.ok)
                .setCloseButtonEnabled(false)
                .build()
                .show(parentFragmentManager, "Record Fuel Info")
        }
    }
}
