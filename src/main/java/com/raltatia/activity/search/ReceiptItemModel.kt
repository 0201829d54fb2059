/*
 * Holds one receipt line for the search screens and can be built from an API ReceiptReceiptItem.
 */
package com.raltatia.activity.search

import com.raltatia.api_old.getaround3.model.data.ReceiptReceiptItem

data class ReceiptItemModel (
        val item_type: String? = null,
        val name: String,
        val price: String? = null,
        val description: String? = null,
        val is_final: Boolean = true
) {
        companion object {
                /**
                 * Copies item_type, name, price and description in constructor order and always
                 * marks the result final.
                 */
                fun fromReceiptReceiptItem(item: ReceiptReceiptItem) =
                        ReceiptItemModel (
                                item.item_type,
                                item.name,
                                item.price,
                                item.description,
                                true
                        )
        }
}
