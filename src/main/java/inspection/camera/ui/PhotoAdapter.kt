/*
 * Supplies pager pages from a photo list and diffs each new list against the previous one, so only
 * changed pages rebind. Clicks on a page's retake image go to onPhotoClick, which does nothing
 * until the fragment assigns it.
 */
package inspection.camera.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ext.onClick
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import ui.binding.InspectionPhotoItemBinding

class PhotoAdapter : RecyclerView.Adapter<PhotoViewHolder>() {

    var onPhotoClick: (InspectionCameraPhoto) -> Unit = NoOpPhotoListener::handle

    private var photos = listOf<InspectionCameraPhoto>()

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo = photos[position]
        holder.bind(photo)
        // The listener is set again on every bind, so a recycled holder reports the photo it shows
        // now.
        holder.imageView.onClick { onPhotoClick(photo) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder =
        PhotoViewHolder(
            binding = InspectionPhotoItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

    override fun getItemCount() = photos.size

    fun submitPhotos(value: List<InspectionCameraPhoto>) {
        // The diff is computed while photos still holds the old list. photos is then replaced
        // before dispatch, so the item count matches the updates.
        val diff = DiffUtil.calculateDiff(PhotoDiffCallback(oldList = photos, newList = value))
        photos = value
        diff.dispatchUpdatesTo(this)
    }

    private object NoOpPhotoListener {
        fun handle(photo: InspectionCameraPhoto) = Unit
    }
}
