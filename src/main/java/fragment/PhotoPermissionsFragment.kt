/*
 * Shows a layout with one button that asks the activity-scoped PhotoPermissionsViewModel to check
 * photo permissions; the fragment itself keeps no state.
 */
package fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import ext.setOnClick
import com.raltatia.android.R
import com.raltatia.feature.inspection.key_return.PhotoPermissionsViewModel
import androidx.fragment.app.Fragment

class PhotoPermissionsFragment : Fragment(R.layout.fragment_fuel_dispute) {
    /**
     * activityViewModels shares one instance with the host activity and its other fragments.
     */
    private val viewModel: PhotoPermissionsViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button must exist in the inflated layout, since it is looked up by id once the view
        // is created.
        view.findViewById<View>(R.id.button_report_fuel).setOnClick {
            viewModel.checkPhotoPermissions()
        }
    }

    companion object {
        fun newInstance() = PhotoPermissionsFragment()
    }
}
