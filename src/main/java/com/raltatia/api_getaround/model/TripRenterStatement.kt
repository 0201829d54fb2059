/*
 * Holds a renter's trip statement and moves it through an Android Parcel, with Gson mapping the
 * snake_case JSON keys. Each nullable field that is not a string is written as a 0/1 presence int
 * followed by its data, and the Parcel constructor reads the same sequence back, so the field
 * order in both methods must stay matched.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TripRenterStatement(
        @field:SerializedName("fees_included") val feesIncluded: String? = null,
        @field:SerializedName("line_items") val lineItems: List<TripStatementLineItem>? = null,
        val totals: TripStatementTotals? = null,
        val is_final: Boolean? = null
): Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            if (0!=source.readInt()) {
                // The count written by writeToParcel sizes the list before each line item is read.
                // A flag of 0 skips this step and gives null rather than an empty list.
                val size = source.readInt()
                ArrayList<TripStatementLineItem>(size).apply {
                    repeat(size) { add(TripStatementLineItem.CREATOR.createFromParcel(source)) }
                }
            } else null,
            mutableListOf<TripStatementTotals>().apply(
                    { if (0!=source.readInt()) { add(TripStatementTotals.CREATOR.createFromParcel(source)) } }
            ).getOrNull(0),
            mutableListOf<Boolean>().apply(
                    { if (0!=source.readInt()) { add(0 != source.readInt()) } }
            ).getOrNull(0)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(feesIncluded)
            // For two line items this writes 1, then 2, then both items; for null it writes only
            // 0.
            writeInt(if (null == lineItems) 0 else 1)
            lineItems?.let { list ->
                writeInt(list.size)
                list.forEach { item -> item.writeToParcel(this, flags) }
            }
            writeInt(if (null==totals) 0 else 1)
            totals?.writeToParcel(this, flags)
            writeInt(if (null==is_final) 0 else 1)
            // When present, is_final takes two ints, for example 1 then 0 for false. When it is
            // null, only the 0 flag is written.
            is_final?.let { writeInt(if (it) 1 else 0) }
        }
    }

    companion object {
        public const val FEE_INCLUDE_ALL = "ALL"
        public const val FEE_INCLUDE_GENERIC = "GENERIC"
        public const val FEE_INCLUDE_NONE = "NONE"

        @JvmField
        val CREATOR: Parcelable.Creator<TripRenterStatement> = object : Parcelable.Creator<TripRenterStatement> {
            override fun createFromParcel(source: Parcel): TripRenterStatement = TripRenterStatement(source)
            override fun newArray(size: Int): Array<TripRenterStatement?> = arrayOfNulls(size)
        }
    }
}
