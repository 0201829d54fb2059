/*
 * Binds a message line item into statementMessageText; any other LineItem type leaves the view
 * untouched.
 */
package receipt.ui

import android.view.View
import android.widget.TextView
import com.raltatia.android.R.id as ViewIds
import app.receipt.ui.ReceiptViewHolder
import com.raltatia.feature.receipt.detail.LineItem

class MessageBoxViewHolder(view: View) : ReceiptViewHolder(view) {


    override fun bind(model: LineItem) {
        if (model is LineItem.MessageLineItem) {
            // When firstParameter is present, the resource is formatted with it; otherwise the
            // resource text is set as is.
            model.firstParameter?.let {
                itemView.findViewById<TextView>(ViewIds.statementMessageText).text =
                    itemView.resources.getString(model.messageResId, model.firstParameter)
            } ?: run {
                itemView.findViewById<TextView>(ViewIds.statementMessageText).setText(model.messageResId)
            }
        }
    }
}
