/*
 * Tells DiffUtil how two receipt lists differ: items match by subclass alone and are unchanged
 * when equal.
 */
package receipt.ui

import androidx.recyclerview.widget.DiffUtil
import com.raltatia.feature.receipt.detail.LineItem

internal class ReceiptDiffCallback(
    private val oldItems: List<LineItem>,
    private val newItems: List<LineItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
        // Example: two MessageLineItem entries count as one item, so differing contents give a
        // change rather than a remove and an insert.
        return oldItems[oldIndex].javaClass == newItems[newIndex].javaClass
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return oldItems[oldPosition] == newItems[newPosition]
    }

}
