/*
 * Compares two photo lists for DiffUtil: reference identity decides whether two entries are the
 * same item, and equals decides whether their content is unchanged.
 */
package inspection.camera.ui

import androidx.recyclerview.widget.DiffUtil
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto

class PhotoDiffCallback(
    private val oldList: List<InspectionCameraPhoto>,
    private val newList: List<InspectionCameraPhoto>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * A retaken photo is a new object, so it counts as a removal plus an insertion rather than a
     * change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] === newList[newItemPosition]


    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
