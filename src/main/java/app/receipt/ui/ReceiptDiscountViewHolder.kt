/*
 * Binds a receipt line item into a description and amount row, choosing text and colour by item
 * kind. Default items show a plain formatted total in slate. Refunds and discounts pass the
 * formatted total through the negative-total template and show it in green. Discounts may also
 * fold a promo code into the description. Any other item kind leaves both views as they were.
 */
package app.receipt.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.common.CurrencyFormatter
import com.raltatia.android.R
import com.raltatia.feature.receipt.detail.LineItem
import strings.sync.RemoteStringResources

class ReceiptDiscountViewHolder(
    view: View,
    private val appStringsResourceManager: RemoteStringResources
) : ReceiptViewHolder(view) {

    private val descriptionView = view.findViewById<TextView>(R.id.receiptLineItemDescription)
    private val totalView = view.findViewById<TextView>(R.id.receiptLineItemTotal)

    override fun bind(model: LineItem) {
        when (model) {
            is LineItem.DefaultLineItem -> {
                // The description is fetched from the remote string source by the item's labelId
                // key, not from a local resource id.
                descriptionView.setText(appStringsResourceManager.getStringResourceByKey(model.labelId))
                totalView.text = CurrencyFormatter.format(model.lineItemTotal.currency, model.lineItemTotal.total)
                // The colour is set in every branch because a recycled row may still be green from
                // an earlier refund or discount.
                totalView.setTextColor(
                    ResourcesCompat.getColor(itemView.resources, R.color.slate, null)
                )
            }

            is LineItem.RefundLineItem -> {
                descriptionView.setText(appStringsResourceManager.getStringResourceByKey(model.labelId))
                // The formatted amount is passed into the receipt_negative_total template instead
                // of being shown bare.
                totalView.text = itemView.resources.getString(
                    R.string.receipt_negative_total,
                    CurrencyFormatter.format(model.lineItemTotal.currency, model.lineItemTotal.total)
                )
                totalView.setTextColor(
                    ResourcesCompat.getColor(
                        itemView.resources,
                        R.color.system_green_dark,
                        null
                    )
                )
            }

            is LineItem.DiscountLineItem -> {
                val text = appStringsResourceManager.getStringResourceByKey(model.labelId)
                // With a promo code, the label and the code are merged through the promo-code
                // template; when promoCode is null, the elvis falls back to the plain label.
                descriptionView.text = model.promoCode?.let {
                    itemView.resources               .getString(R.string.receipt_line_item_discount_promo_code_template, text, model.promoCode)
                } ?: text
                totalView.text = itemView.resources.getString(
                    R.string.receipt_negative_total, CurrencyFormatter.format(
                        model.lineItemTotal.currency, model.lineItemTotal.total
                    )
                )
                totalView.setTextColor(
                    ResourcesCompat.getColor(
                        itemView.resources,
                        R.color.system_green_dark,
                        null
                    )
                )
            }

            else -> {}
        }
    }
}
