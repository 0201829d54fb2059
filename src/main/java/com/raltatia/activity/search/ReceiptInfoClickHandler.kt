/*
 * Click handler for a receipt row that opens an info dialog with a tappable link. The item type
 * picks the message, the clickable-text resource and the URL. Deposit rows always get all three.
 * Line rows get them only when their name equals the booking-fee label. If nothing is picked, it
 * returns without a dialog. Otherwise it formats the message into a spannable and shows it in a
 * themed dialog titled with the item name.
 */
package com.raltatia.activity.search

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import app.common.FuelLinkFormatter
import com.raltatia.android.R

class ReceiptInfoClickHandler(
    private val itemType: ItemType,
    private val item: ReceiptItemModel,
    private val fragment: CheckoutFragment
) : (View) -> Unit {
    override fun invoke(v: View) {

        var dialogMessage: String? = null
        @StringRes var clickableContentId: Int? = null
        var linkUrl: String? = null
        val name = item.name
        val context = fragment.requireContext()

        when (itemType) {
            ItemType.LINE -> {
                // Compared with the localized label, so the name must match the current locale's
                // text exactly.
                if (name == context.getString(R.string.STATEMENT_LINE_ITEM_FEE_BOOKING_LABEL)) {
                    dialogMessage = context.getString(R.string.checkout_booking_fee_info)
                    clickableContentId = R.string.checkout_booking_fee_clickable_content
                    linkUrl = context.getString(R.string.checkout_booking_fee_link)
                }
            }
            ItemType.DEPOSIT -> {
                dialogMessage = context.getString(R.string.checkout_security_deposit_info)
                clickableContentId = R.string.checkout_security_deposit_clickable_content
                linkUrl = context.getString(R.string.checkout_security_deposit_link)
            }
            else -> Unit
        }

        // Blank string resources also end here, so an empty message or link shows no dialog.
        if (dialogMessage.isNullOrBlank() || clickableContentId == null || linkUrl.isNullOrBlank()) {
            return
        }

        val spannable = FuelLinkFormatter.format(
            context = fragment.requireContext(),
            message = dialogMessage,
            clickableContentId = clickableContentId,
            url = linkUrl,
        )

        val dialog = fragment.dialogBuilderFactor.createDialog(
            context = fragment.requireContext(),
            themeResId = R.style.InfoDialog,
        ).apply {
            setTitle(name)
            setMessage(spannable)
            setPositiveButton(R.string.ok, NoOpDialogClickListener)
        }.create()
        // It is shown before the message view lookup below, because the dialog builds its views
        // when shown.
        dialog.show()

        // Enable links in message with embedded link components.
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
