/*
 * Row models for a trip statement list, one subclass per kind of row. Each subclass passes a fixed
 * layout resource to the parent as its viewType, so several kinds can share one layout: default,
 * refund and discount rows share one, and group total and total rows share another. Most rows
 * carry a String labelId, while total, section title and message rows use string resource ids.
 */
package com.raltatia.feature.receipt.detail

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.raltatia.android.R
import com.raltatia.api_getaround.model.receipt.LineItemTotal

/**
 * The layout resource id doubles as the view type, so rows built from the same layout share a view
 * type and differ only by subclass.
 */
internal sealed class LineItem(@LayoutRes val viewType: Int) {
    data class DefaultLineItem(
        val labelId: String,
        val lineItemTotal: LineItemTotal
    ) : LineItem(R.layout.item_statement_default)

    data class RefundLineItem(
        val labelId: String,
        val lineItemTotal: LineItemTotal
    ) : LineItem(R.layout.item_statement_default)

    /**
     * promoCode is nullable, so a discount can exist without a code.
     */
    data class DiscountLineItem(
        val labelId: String,
        val lineItemTotal: LineItemTotal,
        val promoCode: String?
    ) : LineItem(R.layout.item_statement_default)

    data class GroupTotalLineItem(
        val labelId: String,
        val lineItemTotal: LineItemTotal
    ) : LineItem(R.layout.item_statement_medium)

    /**
     * This row takes its label from a string resource rather than a labelId.
     */
    data class TotalLineItem(
        @StringRes val stringResId: Int,
        val lineItemTotal: LineItemTotal
    ) : LineItem(R.layout.item_statement_medium)

    data class SecurityDepositLineItem(
        val labelId: String,
        val lineItemTotal: LineItemTotal,
        val hideDescription: Boolean
    ) : LineItem(R.layout.item_statement_security_deposit)

    data class SectionTitleLineItem(
        @StringRes val titleResId: Int
    ) : LineItem(R.layout.item_statement_section_title)

    /**
     * firstParameter defaults to null, so a message can be built from its resource id alone.
     */
    data class MessageLineItem(
        @StringRes val messageResId: Int,
        val firstParameter: String? = null
    ) : LineItem(R.layout.item_statement_message_box)
}
