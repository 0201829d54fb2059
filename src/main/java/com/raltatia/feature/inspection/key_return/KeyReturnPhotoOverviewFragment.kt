/*
 * Shows the photo overview screen. Its take-photo button hands the request to a permissions view
 * model shared with the host activity.
 */
package com.raltatia.feature.inspection.key_return

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.google.android.material.button.MaterialButton
import ext.onClick
import com.raltatia.android.R.id as ViewIds

internal class KeyReturnPhotoOverviewFragment : HiltKeyReturnFragment(R.layout.fragment_key_return_inspection_photo_overview) {
    companion object {
        fun newInstance(): KeyReturnPhotoOverviewFragment {
            return KeyReturnPhotoOverviewFragment()
        }
    }

    /**
     * Activity-scoped, so the permission check and its result live at activity level rather than
     * in this fragment.
     */
    private val photoPermissionsViewModel by activityViewModels<PhotoPermissionsViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The button must exist in this layout; `!!` throws otherwise.
        requireView().findViewById<MaterialButton>(ViewIds.button_take_photo)!!.onClick {
            photoPermissionsViewModel.checkPhotoPermissions()
        }
    }
}
