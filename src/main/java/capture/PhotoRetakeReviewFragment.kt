/*
 * Shows a captured photo for review and passes the user's retake or accept choice to a view model
 * shared with the host activity. newInstance puts the photo in the arguments, onCreate copies it
 * into the view model's currentPhoto, and onViewCreated loads each currentPhoto value into the
 * image with Picasso and wires the two buttons to retake and confirm.
 */
package capture

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.squareup.picasso.Picasso

/**
 * UI for photo photo retake confirmation.
 */
class PhotoRetakeReviewFragment : Fragment(R.layout.fragment_photo_retake_review) {
    // Shared with the hosting activity
    private val viewModel: PhotoRetakeViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including recreation, so the photo from the arguments overwrites
        // whatever the shared view model held.
        viewModel.currentPhoto.value = arguments?.getParcelable(ARG_PHOTO)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.photo_review_retake)!!.setOnClickListener { v -> onRetakeClick(v) }
        view.findViewById<TextView>(R.id.photo_review_accept)!!.setOnClickListener { v -> onConfirmClick(v) }

        // The observer is removed when the view is destroyed, and each new currentPhoto value is
        // loaded again into the image view.
        viewModel.currentPhoto.observe(viewLifecycleOwner) { photo: InspectionCameraPhoto ->
            Picasso.get()
                .load(photo.file)
                .into(view.findViewById<ImageView>(R.id.photo_review_image))
        }
    }

    private fun onRetakeClick(view: View) {
        viewModel.retake()
    }

    private fun onConfirmClick(view: View) {
        viewModel.confirm()
    }

    companion object {
        val TAG: String = PhotoRetakeReviewFragment::class.java.simpleName
        private const val ARG_PHOTO = "photo"
        /**
         * The photo is stored under ARG_PHOTO, which is where onCreate reads it back.
         */
        fun newInstance(photo: InspectionCameraPhoto): PhotoRetakeReviewFragment {
            val photoReviewFragment = PhotoRetakeReviewFragment()
            val args = Bundle()
            args.putParcelable(ARG_PHOTO, photo)
            photoReviewFragment.arguments = args
            return photoReviewFragment
        }
    }
}
