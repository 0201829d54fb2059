/*
 * Shows the captured photo with a comment field. Done submits the comment, and the camera icon
 * asks for a retake. It shares the activity-scoped inspection view model with the other key-return
 * screens. Through that view model it reads the photo path set before capture and calls the submit
 * flow, which includes the pending photo.
 */
package com.raltatia.feature.inspection.key_return

import javax.inject.Inject
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.squareup.picasso.Picasso
import app.di.GAViewModelFactory
import ext.onClick
import com.raltatia.android.R.id as ViewIds
import java.io.File

internal class KeyReturnPhotoTakenFragment : HiltKeyReturnSecondFragment(R.layout.fragment_key_return_inspection_photo_taken) {
    companion object {
        fun newInstance(): KeyReturnPhotoTakenFragment {
            return KeyReturnPhotoTakenFragment()
        }
    }

    @Inject

    lateinit var viewModelFactory: GAViewModelFactory
    /**
     * Activity-scoped, so this is the same instance that `init` and `onPhotoCapture` ran on.
     */
    private val viewModel by activityViewModels<KeyReturnInspectionViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialButton>(ViewIds.button_done)!!.onClick {
            val comment = requireView().findViewById<TextInputEditText>(ViewIds.input_comment)
            // The text is passed as typed. A blank entry leads the view model to send no comment.
            viewModel.submitComment(comment!!.text.toString())
        }
        requireView().findViewById<ImageView>(ViewIds.image_camera)!!.onClick {
            viewModel.retakePhoto()
        }
        // The preview loads only when a path is set. `fit()` scales the image to the target view's
        // size.
        viewModel.currentPhotoPath?.let { photoPath ->
            Picasso.get().load(Uri.fromFile(File(photoPath))).fit().into(requireView().findViewById<ImageView>(ViewIds.image_photo))
        }
    }
}
