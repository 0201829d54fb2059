/*
 * Shows receipt LineItems in a RecyclerView, using each item's viewType as a layout resource id.
 * getItemViewType returns that id, onCreateViewHolder inflates it and picks the holder by layout,
 * and submitItems swaps the list and dispatches DiffUtil updates.
 */
package receipt.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.receipt.ui.ReceiptDiscountViewHolder
import app.receipt.ui.ReceiptNoteViewHolder
import app.receipt.ui.ReceiptTotalViewHolder
import app.receipt.ui.ReceiptViewHolder
import app.receipt.ui.SecurityDepositViewHolder
import com.raltatia.android.R
import com.raltatia.feature.receipt.detail.LineItem
import strings.sync.RemoteStringResources

class ReceiptAdapter(private val stringsManager: RemoteStringResources) :
    RecyclerView.Adapter<ReceiptViewHolder>() {

    private var items: List<LineItem> = emptyList()

    override fun onBindViewHolder(holder: ReceiptViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The viewType is inflated before the match, so it must be a valid layout id even when the
        // else branch later inflates item_empty instead.
        val v = inflater.inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.item_statement_medium -> ReceiptTotalViewHolder(v, stringsManager)
            R.layout.item_statement_section_title -> ReceiptNoteViewHolder(v)
            R.layout.item_statement_default -> ReceiptDiscountViewHolder(v, stringsManager)
            R.layout.item_statement_security_deposit -> SecurityDepositViewHolder(
                v,
                stringsManager
            )

            R.layout.item_statement_message_box -> MessageBoxViewHolder(v)
            else -> ReceiptViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    internal fun submitItems(value: List<LineItem>) {
        // calculateDiff runs synchronously on the calling thread and compares the old list with
        // the new one before the new one is stored.
        val diffResult = DiffUtil.calculateDiff(ReceiptDiffCallback(items, value))
        // The list must be replaced before dispatching, since the resulting notifications make
        // RecyclerView read the count and the items again.
        items = value
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
