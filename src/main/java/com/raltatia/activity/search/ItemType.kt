package com.raltatia.activity.search

// Computes the display type of each receipt item from its type and name.
public enum class ItemType {
    LINE,
    REFUND,
    DEPOSIT,
    TOTAL,
    ;

    public companion object {
        private const val SECURITY_DEPOSIT_NAME = "Security deposit"

        /**
         * The type checks come first, so a REFUND or TOTAL item named "Security deposit" keeps
         * that type. The name check ignores case.
         */
        public fun fromItem(item: ReceiptItemModel): ItemType {
            if (item.item_type == "REFUND") return REFUND
            if (item.item_type == "TOTAL") return TOTAL
            if (item.name.startsWith(SECURITY_DEPOSIT_NAME, ignoreCase = true)) return DEPOSIT
            return LINE
        }
    }
}
