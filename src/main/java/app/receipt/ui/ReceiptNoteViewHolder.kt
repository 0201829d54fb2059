/*
 * Shows a section heading: for section-title items it sets the title from a local string resource
 * id; every other item kind is ignored.
 */
package app.receipt.ui

import android.view.View
import android.widget.TextView
import com.raltatia.android.R
import com.raltatia.feature.receipt.detail.LineItem

class ReceiptNoteViewHolder(view: View) : ReceiptViewHolder(view) {

    override fun bind(model: LineItem) {
        if (model is LineItem.SectionTitleLineItem) {
            itemView.findViewById<TextView>(R.id.receiptLineItemSectionTitle)
                .setText(model.titleResId)
        }
    }
}
