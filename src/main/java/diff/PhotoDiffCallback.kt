/*
 * Tells DiffUtil how two lists of inspection photos differ. A photo counts as the same item when
 * its url matches, and as unchanged when the whole object compares equal.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import com.raltatia.api_getaround.model.InspectionPhoto

class PhotoDiffCallback(
    private val oldPhotos: List<InspectionPhoto>,
    private val newPhotos: List<InspectionPhoto>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldPhotos.size

    override fun getNewListSize() = newPhotos.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldPhotos[oldItemPosition].url == newPhotos[newItemPosition].url
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldPhotos[oldItemPosition] == newPhotos[newItemPosition]
    }
}
