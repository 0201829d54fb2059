/*
 * Tells DiffUtil how a list of damage report items changed. Items are matched by view type, then
 * compared by the fields each kind of row shows. DiffUtil calls areContentsTheSame only after
 * areItemsTheSame returns true, so a matched pair is of the same kind as long as each subclass has
 * its own view type.
 */
package zalnedor

import androidx.recyclerview.widget.DiffUtil
import com.raltatia.feature.inspection.damage.model.InspectionDamageReportItemDataModel

internal class ReportItemDiffCallback(
    private val oldItems: List<InspectionDamageReportItemDataModel>,
    private val newItems: List<InspectionDamageReportItemDataModel>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Any two items of the same view type count as the same item, whatever their positions.
        return oldItems[oldItemPosition].viewType == newItems[newItemPosition].viewType
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return when (oldItem) {
            is InspectionDamageReportItemDataModel.OptionDataModel -> {
                // The cast depends on the matched new item being of the same subclass as the old
                // one.
                oldItem.optionModel == (newItem as InspectionDamageReportItemDataModel.OptionDataModel).optionModel
            }
            is InspectionDamageReportItemDataModel.CommentDataModel -> {
                newItem as InspectionDamageReportItemDataModel.CommentDataModel
                // Only the comment text and hint are compared, so changes to other optionModel
                // fields cause no rebind.
                oldItem.optionModel.comment == newItem.optionModel.comment
                    && oldItem.hintResId == newItem.hintResId
            }
            is InspectionDamageReportItemDataModel.PhotoViewerDataModel -> {
                // List equality compares the photos element by element, so a reordered list counts
                // as changed.
                oldItem.photos == (newItem as InspectionDamageReportItemDataModel.PhotoViewerDataModel).photos
            }
            else -> true
        }
    }
}
