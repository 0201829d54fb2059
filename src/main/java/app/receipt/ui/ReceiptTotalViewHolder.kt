/*
 * Fills a total row with a label and a formatted amount. Group totals take their label from the
 * remote string source by key, while the overall total uses a local string resource id.
 */
package app.receipt.ui

import android.view.View
import android.widget.TextView
import app.common.CurrencyFormatter
import com.raltatia.android.R
import com.raltatia.feature.receipt.detail.LineItem
import strings.sync.RemoteStringResources

class ReceiptTotalViewHolder(
    view: View,
    private val appStringsResourceManager: RemoteStringResources
) : ReceiptViewHolder(view) {

    /**
     * Both views are looked up once when the holder is built and reused on every bind.
     */
    private val descriptionView = itemView.findViewById<TextView>(R.id.receiptLineItemDescription)
    private val totalView = itemView.findViewById<TextView>(R.id.receiptLineItemTotal)

    override fun bind(model: LineItem) {
        if (model is LineItem.GroupTotalLineItem) {
            descriptionView.setText(appStringsResourceManager.getStringResourceByKey(model.labelId))
            model.lineItemTotal.run { totalView.text = CurrencyFormatter.format(currency, total) }
        } else if (model is LineItem.TotalLineItem) {
            // Unlike the group total branch, this label is a local string resource id, not a
            // remote key.
            descriptionView.setText(model.stringResId)
            model.lineItemTotal.run { totalView.text = CurrencyFormatter.format(currency, total) }
        }
    }
}
