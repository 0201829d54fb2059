/*
 * Compares old and new review content items for DiffUtil. Items with equal viewType count as the
 * same item, and contents are then checked per subtype: photo lists element by element, comments
 * by equality.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import com.raltatia.feature.inspection.receipt.model.InspectionReviewContentItemDataModel

class ReviewContentDiffCallback(
    private val oldContents: List<InspectionReviewContentItemDataModel>,
    private val newContents: List<InspectionReviewContentItemDataModel>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldContents.size

    override fun getNewListSize() = newContents.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldContents[oldItemPosition].viewType == newContents[newItemPosition].viewType
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldContents[oldItemPosition]
        val newItem = newContents[newItemPosition]
        // The casts rely on areItemsTheSame having matched viewType. Subtypes not listed always
        // count as unchanged.
        return when (oldItem) {
            is InspectionReviewContentItemDataModel.PhotoViewerDataModel -> {
                val newContent =
                    newItem as InspectionReviewContentItemDataModel.PhotoViewerDataModel
                // Lists of different sizes are rejected before the full comparison. Equal lists
                // also need every photo equal, in the same order.
                oldItem.photos.size == newContent.photos.size && oldItem.photos == newContent.photos
            }
            is InspectionReviewContentItemDataModel.CommentReviewerDataModel -> {
                val newContent =
                    newItem as InspectionReviewContentItemDataModel.CommentReviewerDataModel
                oldItem.comment == newContent.comment
            }
            else -> true
        }
    }
}
