/*
 * Binds one pager page: Picasso loads the photo's file into the photo view with rounded corners.
 * The camera image, made visible when the holder is created, is exposed as the control the adapter
 * wires to retake.
 */
package inspection.camera.ui

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.widget.RoundedCornersTransform
import com.squareup.picasso.Picasso
import ext.show
import ui.binding.InspectionPhotoItemBinding

class PhotoViewHolder(
    private val binding: InspectionPhotoItemBinding
) : RecyclerView.ViewHolder(
    binding.root
) {
    /** The retake control PhotoAdapter binds; the layout starts it gone for the photo lists that have no retake. */
    val imageView: ImageView = binding.cameraImage.apply { show() }
    /**
     * Built once per holder from a dimension resource and reused on every bind.
     */
    private val cornerTransform =
        RoundedCornersTransform(
            radius = itemView.resources.getDimensionPixelSize(R.dimen.default_photo_radius)
        )

    /**
     * Picasso cancels an earlier pending load into the same target, so a recycled holder ends up
     * showing its latest photo.
     */
    fun bind(inspectionCameraPhoto: InspectionCameraPhoto) {
        Picasso.get()
            .load(inspectionCameraPhoto.file)
            .transform(cornerTransform)
            .into(binding.photoImage)
    }

}
