/*
 * Shows one inspection photo loaded by Picasso with rounded corners, hides the overlay image, and
 * passes the photo to the callback when the row is tapped.
 */
package app.inspection.ui3

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import com.raltatia.android.R
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.widget.RoundedCornersTransform
import com.squareup.picasso.Picasso
import ext.hide
import ext.onClick

internal class PhotoViewHolder(
  itemView: View,
  private val onReviewPhotoClick: (InspectionPhoto) -> Unit,
) : RecyclerView.ViewHolder(itemView) {

  /**
   * Built once per holder from the corner-radius dimension and reused for every load.
   */
  private val roundedTransform = RoundedCornersTransform(itemView.resources.getDimensionPixelSize(R.dimen.default_photo_radius))

  fun bindPhoto(photo: InspectionPhoto) {
    // The safe call skips the hide when the layout has no overlay view.
    itemView.findViewById<ImageView>(ViewIds.image_photo_overlay)?.hide()

    Picasso.get().load(photo.url)
      .transform(roundedTransform)
      .fit()
      .centerCrop()
      .into(itemView.findViewById<ImageView>(ViewIds.image_photo))

    itemView.onClick { onReviewPhotoClick(photo) }
  }
}
