/*
 * A photo pager tile that loads its photo file into an image view with rounded corners through
 * Picasso. Its delete button calls onPhotoClick with the shown photo.
 */
package inspection.damage.ui

import android.view.View
import android.widget.ImageView
import ext.setOnClick
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.damage.model.InspectionDamagePhotoDataModel
import com.raltatia.widget.RoundedCornersTransform
import com.squareup.picasso.Picasso
import com.raltatia.android.R.id as ViewIds

class PreviewPhotoViewHolder(
    itemView: View,
    private val onPhotoClick: (InspectionCameraPhoto) -> Unit
) : DamagePhotoViewHolder(itemView) {

    private val cornerTransform = RoundedCornersTransform(itemView.resources.getDimensionPixelSize(R.dimen.default_photo_radius))

    override fun bind(itemModel: InspectionDamagePhotoDataModel) {
        // Items of any other type are ignored, leaving the view as it was.
        if (itemModel !is InspectionDamagePhotoDataModel.PreviewPhoto) return
        Picasso.get()
            .load(itemModel.photo.file)
            .transform(cornerTransform)
            .fit()
            .centerCrop()
            .into(itemView.findViewById<ImageView>(ViewIds.photoView))
        // The safe call skips layouts without a deleteButton. Each bind rebinds the click to the
        // current photo.
        itemView.findViewById<ImageView>(ViewIds.deleteButton)?.setOnClick { onPhotoClick(itemModel.photo) }
    }
}
