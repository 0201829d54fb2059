/*
 * Shows a security deposit row with a title, an amount and a linked subtitle. The subtitle depends
 * only on resources, so init builds it once per holder. bind then sets the title and amount from
 * the item and shows or hides the subtitle.
 */
package app.receipt.ui

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.common.CurrencyFormatter
import app.common.FuelLinkFormatter
import ext.setVisible
import com.raltatia.android.R
import com.raltatia.feature.receipt.detail.LineItem
import strings.sync.RemoteStringResources

class SecurityDepositViewHolder(
    view: View,
    private val appStringsResourceManager: RemoteStringResources
) : ReceiptViewHolder(view) {

    init {
        val context = view.context

        val description = view.resources.getString(R.string.secdep_receipt_description)
        val link = view.resources.getString(R.string.secdep_deposit_required_url)
        // The description, the id of the span string and the URL are passed to
        // FuelLinkFormatter.linkify, and its result becomes the subtitle text.
        val linkified = FuelLinkFormatter.linkify(
            context,
            description,
            R.string.secdep_deposit_required_description_span,
            link
        )

        with(view.findViewById<TextView>(R.id.text_security_deposit_subtitle)) {
            text = linkified
            // Links only react to taps once a movement method is set
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun bind(model: LineItem) {
        if (model is LineItem.SecurityDepositLineItem) {
            itemView.findViewById<TextView>(R.id.receiptLineItemTitle)
                .setText(appStringsResourceManager.getStringResourceByKey(model.labelId))
            itemView.findViewById<TextView>(R.id.receiptLineItemSecDepTotal).text =
                CurrencyFormatter.format(model.lineItemTotal.currency, model.lineItemTotal.total)
            // Visibility is set on every bind in both directions, so a recycled row follows the
            // current item's hideDescription flag rather than a previous one.
            itemView.findViewById<TextView>(R.id.text_security_deposit_subtitle).setVisible(
                visible = !model.hideDescription
            )
        }
    }
}
