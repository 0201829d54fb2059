/*
 * Tells DiffUtil how a list of inspection damage photo items changed. Items are matched by view
 * type alone, and only preview photos are checked for changed content.
 */
package zalnedor

import androidx.recyclerview.widget.DiffUtil
import com.raltatia.feature.inspection.damage.model.InspectionDamagePhotoDataModel

internal class PhotoDiffCallback(
    private val oldItems: List<InspectionDamagePhotoDataModel>,
    private val newItems: List<InspectionDamagePhotoDataModel>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Items of the same view type count as the same item wherever they sit, and DiffUtil then
        // asks areContentsTheSame whether to rebind.
        return oldItems[oldItemPosition].viewType == newItems[newItemPosition].viewType
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Only preview photos carry content worth comparing; other items are treated as unchanged.
        if (oldItem is InspectionDamagePhotoDataModel.PreviewPhoto && newItem is InspectionDamagePhotoDataModel.PreviewPhoto) {
            // Two preview photos with equal photo values are not rebound.
            return oldItem.photo == newItem.photo
        }
        return true
    }
}
