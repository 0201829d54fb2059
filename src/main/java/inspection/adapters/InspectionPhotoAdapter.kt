/*
 * Shows inspection photos in a RecyclerView, with one PhotoViewHolder per photo, and each holder
 * is given the same click callback. Callers pass a complete new list to submitPhotos instead of
 * changing the current one in place.
 */
package inspection.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.inspection.ui3.PhotoViewHolder
import com.raltatia.android.R
import com.raltatia.api_getaround.model.InspectionPhoto
import diff.PhotoDiffCallback

internal class InspectionPhotoAdapter(private val onPhotoClicked: (InspectionPhoto) -> Unit) : RecyclerView.Adapter<PhotoViewHolder>() {

    private var photos: List<InspectionPhoto> = emptyList()

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.bindPhoto(photos[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder = PhotoViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_inspection_photo, parent, false),
        onPhotoClicked)


    override fun getItemCount(): Int = photos.size

    fun submitPhotos(value: List<InspectionPhoto>) {
        // The diff is worked out against the old list before the field is replaced. The field then
        // holds the new list before dispatch, so getItemCount matches the insert, remove and move
        // notifications.
        val diff = DiffUtil.calculateDiff(PhotoDiffCallback(photos, value))
        photos = value
        diff.dispatchUpdatesTo(this)
    }
}
