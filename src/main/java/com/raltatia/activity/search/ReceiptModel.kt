/*
 * Holds a receipt for the search screens, built from an API Receipt.
 */
package com.raltatia.activity.search

import com.raltatia.api_old.getaround3.model.data.Receipt
import com.raltatia.api_old.getaround3.model.data.ReceiptProtectionPlanOption

data class ReceiptModel(
   val damage_reduction_options: List<ReceiptProtectionPlanOption>? = null,
   val items: List<ReceiptItemModel>,
   val refund_percent: Int? = null,
   val total: String? = null,
   val cc_required: Boolean? = null,
   val is_final: Boolean = true
) {
    companion object {
        /**
         * Passes the protection options, refund percent, total and card flag through unchanged,
         * converts each item with ReceiptItemModel.fromReceiptReceiptItem in the same order, and
         * always marks the receipt final.
         */
        fun fromReceipt(receipt: Receipt) =
            ReceiptModel(
               receipt.damage_reduction_options,
                receipt.items.map { ReceiptItemModel.fromReceiptReceiptItem(it) },
                receipt.refund_percent,
                receipt.total,
                receipt.cc_required,
                true
            )
    }
}
