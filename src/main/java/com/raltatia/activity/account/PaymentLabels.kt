/*
 * Builds user-facing card labels from a Payment, each ending with the last four characters of
 * masked_number.
 */
package com.raltatia.activity.account

import android.content.Context
import android.text.TextUtils
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.Payment

fun getCardDescription(context: Context, payment: Payment): String {
    // Only the exact value "debit" selects the debit template, and any other funding value is
    // labeled as credit.
    val resId = if (payment.funding == "debit") R.string.debitcard_template else R.string.creditcard_template
    return context.getString(resId, payment.masked_number.substring(payment.masked_number.length - 4))
}

fun getCardTitle(context: Context, payment: Payment): String {
    // An empty or null card_label falls back to the template that has no label.
    return if (TextUtils.isEmpty(payment.card_label)) {
        context.getString(R.string.payment_card_template, payment.masked_number.substring(payment.masked_number.length - 4))
    } else {
        context.getString(
            R.string.payment_card_with_label_template,
            payment.card_label,
            payment.masked_number.substring(payment.masked_number.length - 4)
        )
    }
}
