/*
 * Describes one price row for display: a title, an optional subtitle, a preformatted price string
 * and two mutable flags, isPromo and hideItem. The flags are var and take part in equals and
 * hashCode, so changing them on an existing instance changes its equality and hash. Parcelling
 * writes the three strings and then the two flags as ints, and the creator reads them back in that
 * exact order.
 */
package com.raltatia.feature.checkout.ui.rpm.model

import android.os.Parcel
import android.os.Parcelable

public data class PriceLineItem(
    public val title: String,
    public val subtitle: String?,
    public val price: String,
    public var isPromo: Boolean = false,
    public var hideItem: Boolean = false,
) : Parcelable {

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<PriceLineItem> = PriceLineItemCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PriceLineItem) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (price != other.price) return false
        if (isPromo != other.isPromo) return false
        if (hideItem != other.hideItem) return false

        return true
    }

    /**
     * For example, two items that differ only in hideItem differ by 1 in the final fold step.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + (if (isPromo) 1 else 0)
        result = 31 * result + (if (hideItem) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PriceLineItem(title=$title, subtitle=$subtitle, price=$price, isPromo=$isPromo, hideItem=$hideItem)"
    }

    /**
     * The order is title, subtitle, price, isPromo, hideItem, and createFromParcel reads in this
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(price)
        // Booleans are stored as 1 or 0, and the reader maps any nonzero value back to true.
        out.writeInt(if (isPromo) 1 else 0)
        out.writeInt(if (hideItem) 1 else 0)
    }

    @Suppress("DEPRECATION")
    public class PriceLineItemCreator : Parcelable.Creator<PriceLineItem> {
        /**
         * Title and price use !!, so a null in either position throws, while the subtitle may come
         * back null.
         */
        override fun createFromParcel(parcel: Parcel): PriceLineItem {
            return PriceLineItem(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )
        }

        /**
         * Returns an array of nulls sized for the framework to fill, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<PriceLineItem?> {
            return arrayOfNulls(size)
        }
    }
}
