/*
 * Compares old and new receipt rows for DiffUtil. Rows with the same viewType count as the same
 * item, and then only the fields each row type shows are checked.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import com.raltatia.feature.inspection.receipt.model.InspectionReceiptItemDataModel

class ReceiptItemDiffCallback(
    private val oldList: List<InspectionReceiptItemDataModel>,
    private val newList: List<InspectionReceiptItemDataModel>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only viewType is compared, so any two rows of one type count as the same item for
        // DiffUtil's matching.
        return oldList[oldItemPosition].viewType == newList[newItemPosition].viewType
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // DiffUtil checks contents only for pairs that areItemsTheSame accepted, so the casts
        // below take a matching viewType to mean the same subtype. Row types not listed always
        // count as unchanged and are not rebound by this diff.
        return when (oldItem) {
            is InspectionReceiptItemDataModel.Title -> {
                val newTitle = newItem as InspectionReceiptItemDataModel.Title
                oldItem.titleResId == newTitle.titleResId
            }
            is InspectionReceiptItemDataModel.InspectionContextOption -> {
                val newOption = newItem as InspectionReceiptItemDataModel.InspectionContextOption
                oldItem.inspectionViewData == newOption.inspectionViewData
            }
            is InspectionReceiptItemDataModel.ClickableTextOption -> {
                val newOption = newItem as InspectionReceiptItemDataModel.ClickableTextOption
                oldItem.optionType == newOption.optionType &&
                    oldItem.textResId == newOption.textResId &&
                    oldItem.linkStringId == newOption.linkStringId
            }
            else -> true
        }
    }
}
