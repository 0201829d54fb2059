/*
 * Lays out receipt rows, where each item's viewType chooses a section title, an option row, a
 * clickable text row or an empty placeholder. Option rows send taps to optionClicked and text rows
 * send them to onTextClicked. submitItems replaces the list and animates the difference, and
 * binding also tells each holder whether another row follows it.
 */
package inspection.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.inspection.ui3.BaseReceiptViewHolder
import app.inspection.ui3.ClickableTextViewHolder
import app.inspection.ui3.InspectionContextViewHolder
import app.inspection.ui3.TitleViewHolder
import app.inspection4.ConcernType
import com.raltatia.android.R
import com.raltatia.feature.inspection.receipt.model.InspectionReceiptItemDataModel
import com.raltatia.feature.inspection.receipt.model.InspectionViewData
import diff.ReceiptItemDiffCallback

class InspectionReceiptAdapter(
    private val optionClicked: (InspectionViewData) -> Unit,
    private val onTextClicked: (ConcernType) -> Unit
) : RecyclerView.Adapter<BaseReceiptViewHolder>() {
    private var items: List<InspectionReceiptItemDataModel> = emptyList()

    override fun onBindViewHolder(holder: BaseReceiptViewHolder, position: Int) {
        // The flag is true for every row except the last. With 3 items, positions 0 and 1 get true
        // and position 2 gets false. A single item always gets false.
        holder.bind(items[position], position < items.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseReceiptViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view type is the layout resource id itself, so each branch inflates viewType
        // directly. Any id not listed here falls back to item_empty with a plain
        // BaseReceiptViewHolder.
        return when (viewType) {
            R.layout.item_receipt_inspection_section_title -> TitleViewHolder(
                inflater.inflate(
                    viewType,
                    parent,
                    false
                )
            )
            R.layout.item_receipt_inspection_option -> InspectionContextViewHolder(
                inflater.inflate(
                    viewType,
                    parent,
                    false
                ), optionClicked
            )
            R.layout.item_receipt_clickable_text -> ClickableTextViewHolder(
                inflater.inflate(
                    viewType,
                    parent,
                    false
                ), onTextClicked
            )
            else -> BaseReceiptViewHolder(inflater.inflate(R.layout.item_empty, parent, false))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    fun submitItems(value: List<InspectionReceiptItemDataModel>) {
        // The diff is computed against the old items before the field is swapped. The new list
        // must already be in place when dispatchUpdatesTo notifies the adapter.
        val diff = DiffUtil.calculateDiff(ReceiptItemDiffCallback(items, value))
        items = value
        diff.dispatchUpdatesTo(this)
    }
}
