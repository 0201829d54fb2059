/*
 * Holds one line item of a trip statement, mapped from JSON by Gson and passed between Android
 * components as a Parcelable. An item can nest child line items, discounts, refunds and a totals
 * object, so one item can carry a whole tree. writeToParcel writes every field in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order. Nested objects are written by
 * their own writeToParcel and read back by their type's CREATOR. The two helper methods classify
 * an item by comparing lineItemType, ignoring case.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TripStatementLineItem(
    val amount: String? = null,
    val category: String? = null,
    @SerializedName("charge_id")
    val chargeId: String? = null,
    val children: List<TripStatementLineItem>? = null,
    val discounts: List<TripDiscounts>? = null,
    @SerializedName("id")
    val lineItemId: String? = null,
    @SerializedName("label_id")
    val labelId: String? = null,
    @SerializedName("line_item_type")
    val lineItemType: String? = null,
    val refunds: List<TripRefunds>? = null,
    val totals: TripStatementTotals? = null,
    @SerializedName("description_label_id")
    val descriptionLabelId: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    val is_final: Boolean? = null,
    val interpolation_dictionary: Map<String, String>? = null
) : Parcelable {
    companion object {
        /**
         * These two values are what isGroupLineItem and isSingleLineItem compare lineItemType
         * against.
         */
        const val GROUP_LINE_ITEM = "GROUP_LINE_ITEM"
        const val SINGLE_LINE_ITEM = "SINGLE_LINE_ITEM"
        const val BOOKING_TOTAL_LINE_ITEM_LABEL_ID = "STATEMENT_LINE_ITEM_RESERVATION_LABEL"
        const val CATEGORY_RESERVATION = "RESERVATION"
        const val CATEGORY_SUBTOTAL_RESERVATION = "SUBTOTAL_RESERVATION"
        const val CATEGORY_SECURITY_DEPOSIT = "DEPOSIT_SECURITY_CHARGE"
        @JvmField
        val CREATOR: Parcelable.Creator<TripStatementLineItem> = object : Parcelable.Creator<TripStatementLineItem> {
            // Reads must follow writeToParcel field for field, because a single skipped or extra
            // read shifts every value after it.
            override fun createFromParcel(parcel: Parcel): TripStatementLineItem {
                val amount = parcel.readString()
                val category = parcel.readString()
                val chargeId = parcel.readString()
                // A flag of 0 means null; otherwise a count follows, then that many nested
                // records. Each child is read recursively and may consume its own children before
                // this item's discounts flag is reached.
                val children: java.util.ArrayList<TripStatementLineItem>?
                if (parcel.readInt() == 0) {
                    children = null
                } else {
                    // A list written empty arrives as flag 1 and count 0, so it comes back as an
                    // empty list rather than null.
                    val length = parcel.readInt()
                    children = java.util.ArrayList<TripStatementLineItem>(length)
                    var i = 0
                    while (i < length) {
                        children.add(TripStatementLineItem.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
                val discounts: java.util.ArrayList<TripDiscounts>?
                if (parcel.readInt() == 0) {
                    discounts = null
                } else {
                    val length = parcel.readInt()
                    discounts = java.util.ArrayList<TripDiscounts>(length)
                    var i = 0
                    while (i < length) {
                        // Each discount record is read by TripDiscounts.CREATOR, so this loop
                        // depends on that type's layout matching its own writeToParcel.
                        discounts.add(TripDiscounts.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
                val lineItemId = parcel.readString()
                val labelId = parcel.readString()
                val lineItemType = parcel.readString()
                val refunds: java.util.ArrayList<TripRefunds>?
                if (parcel.readInt() == 0) {
                    refunds = null
                } else {
                    val length = parcel.readInt()
                    refunds = java.util.ArrayList<TripRefunds>(length)
                    var i = 0
                    while (i < length) {
                        refunds.add(TripRefunds.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
                val totals: TripStatementTotals?
                if (parcel.readInt() == 0) {
                    totals = null
                } else {
                    // Totals are a single object, so after the flag there is no count, only the
                    // nested record.
                    totals = TripStatementTotals.CREATOR.createFromParcel(parcel)
                }
                val descriptionLabelId = parcel.readString()
                val createdAt = parcel.readString()
                val isFinal: Boolean?
                if (parcel.readInt() == 0) {
                    isFinal = null
                } else {
                    // The Boolean takes two ints: 1 then 1 gives true, 1 then 0 gives false, and a
                    // single 0 gives null.
                    isFinal = parcel.readInt() != 0
                }
                val interpolationDictionary: java.util.LinkedHashMap<String?, String?>?
                if (parcel.readInt() == 0) {
                    interpolationDictionary = null
                } else {
                    val length = parcel.readInt()
                    // Entries are read as alternating key and value strings. LinkedHashMap keeps
                    // them in the order they were written.
                    interpolationDictionary = java.util.LinkedHashMap<String?, String?>(length)
                    var i = 0
                    while (i < length) {
                        interpolationDictionary.put(parcel.readString(), parcel.readString())
                        i++
                    }
                }
                // The arguments are positional and follow the constructor's parameter order, which
                // matches the order of the fields read above.
                return TripStatementLineItem(
                    amount,
                    category,
                    chargeId,
                    children,
                    discounts,
                    lineItemId,
                    labelId,
                    lineItemType,
                    refunds,
                    totals,
                    descriptionLabelId,
                    createdAt,
                    isFinal,
                    interpolationDictionary as Map<String, String>?
                )
            }

            override fun newArray(size: Int): Array<TripStatementLineItem?> {
                // Returns a typed array of nulls of the requested size, which the
                // Parcelable.Creator contract asks for.
                return arrayOfNulls<TripStatementLineItem?>(size)
            }
        }
    }

    /**
     * Returns false when lineItemType is null, because the comparison is made against the non-null
     * constant.
     */
    fun isGroupLineItem() = GROUP_LINE_ITEM.equals(lineItemType, ignoreCase = true)
    fun isSingleLineItem() = SINGLE_LINE_ITEM.equals(lineItemType, ignoreCase = true)

    override fun describeContents(): Int {
        // The value 0 means the parcel contains no file descriptors.
        return 0
    }

    // Nullable values are preceded by a presence flag: 0 for null, 1 for a value.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.amount)
        out.writeString(this.category)
        out.writeString(this.chargeId)
        if (this.children == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count is written only after flag 1, so a reader sees 0 alone for null, or 1, n
            // and then n records.
            out.writeInt(this.children.size)
            for (i in this.children) {
                // Each child writes its whole subtree inline, so the parcel's size grows with the
                // depth and width of the tree.
                i.writeToParcel(out, flags)
            }
        }
        if (this.discounts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.discounts.size)
            for (i in this.discounts) {
                i.writeToParcel(out, flags)
            }
        }
        out.writeString(this.lineItemId)
        out.writeString(this.labelId)
        out.writeString(this.lineItemType)
        if (this.refunds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.refunds.size)
            for (i in this.refunds) {
                i.writeToParcel(out, flags)
            }
        }
        if (this.totals == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // TripStatementTotals.writeToParcel writes its own fields directly after this flag.
            this.totals.writeToParcel(out, flags)
        }
        out.writeString(this.descriptionLabelId)
        out.writeString(this.createdAt)
        if (this.is_final == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The flag and the value are two separate ints, which is why the reader calls readInt
            // twice for this field.
            out.writeInt(if (this.is_final) 1 else 0)
        }
        if (this.interpolation_dictionary == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.interpolation_dictionary.size)
            // The map's iteration order decides the order of the written pairs, and the reader
            // rebuilds that order.
            for (entry in this.interpolation_dictionary.entries) {
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        }
    }
}
