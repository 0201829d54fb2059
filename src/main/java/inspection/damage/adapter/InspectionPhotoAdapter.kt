/*
 * RecyclerView adapter for the photo strip of a damage inspection. Each photo model supplies its
 * own view type, which is a layout resource ID. `onCreateViewHolder` both switches on that ID and
 * inflates it, while unknown IDs get an empty layout. New lists arrive only through
 * `submitPhotos`, which diffs them against the current list and animates the changes.
 */
package inspection.damage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.damage.model.InspectionDamagePhotoDataModel
import zalnedor.PhotoDiffCallback
import inspection.damage.ui.AddPhotoViewHolder
import inspection.damage.ui.DamagePhotoViewHolder
import inspection.damage.ui.PreviewPhotoViewHolder

internal class InspectionPhotoAdapter(
    private val onAddPhotoClick: () -> Unit,
    private val onPhotoClick: (InspectionCameraPhoto) -> Unit
) : RecyclerView.Adapter<DamagePhotoViewHolder>() {

    private var photos: List<InspectionDamagePhotoDataModel> = listOf()

    fun submitPhotos(value: List<InspectionDamagePhotoDataModel>) {
        // The diff must be computed against the current list before `photos` is replaced, or old
        // and new would be the same list.
        val diffCallback = PhotoDiffCallback(oldItems = photos, newItems = value)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // Swap the list before dispatching, because the dispatched notifications make the
        // RecyclerView read `getItemCount` and bind rows from `photos`.
        photos = value
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = photos.size

    override fun getItemViewType(position: Int): Int {
        // This returns a layout ID such as `item_add_photo`, which then drives the holder choice
        // below.
        return photos[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DamagePhotoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The add-photo tile gets the add callback and preview tiles get the photo callback, while
        // any other ID falls back to a plain holder showing `item_empty`.
        return when (viewType) {
            R.layout.item_add_photo -> {
                AddPhotoViewHolder(
                    itemView = inflater.inflate(viewType, parent, false),
                    onAddPhotoClick = onAddPhotoClick,
                )
            }
            R.layout.item_inspection_photo -> {
                PreviewPhotoViewHolder(
                    itemView = inflater.inflate(viewType, parent, false),
                    onPhotoClick = onPhotoClick
                )
            }
            else -> DamagePhotoViewHolder(
                itemView = inflater.inflate(R.layout.item_empty, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: DamagePhotoViewHolder, position: Int) {
        holder.bind(photos[position])
    }

}
