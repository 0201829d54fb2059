/*
 * Base receipt row holder whose bind does nothing until a subclass overrides it.
 */
package app.receipt.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.feature.receipt.detail.LineItem

open class ReceiptViewHolder(item: View) :
    RecyclerView.ViewHolder(item) {

    internal open fun bind(model: LineItem) {}
}
