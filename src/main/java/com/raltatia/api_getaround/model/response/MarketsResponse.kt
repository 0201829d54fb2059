/*
 * Holds one page of markets and round-trips it through an Android Parcel. count and items are each
 * preceded by a 0/1 presence int, while cursor and hasMore go through writeString, which carries
 * null on its own. createFromParcel reads in the same order and builds each Market through
 * Market.CREATOR.
 */
package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable

import com.raltatia.api_getaround.model.Market

import com.google.gson.annotations.SerializedName

/**
 * Response for Get Markets
 */
data class MarketsResponse(
        val count: Int? = null,
        val cursor: String? = null,
        @SerializedName("has_more")
        val hasMore: String? = null,
        val items: MutableList<Market>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        parcel.writeString(cursor)
        // hasMore is a String here, so it is parcelled as text with no presence int, unlike count.
        parcel.writeString(hasMore)
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (market in items) {
                market.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarketsResponse> {
        override fun createFromParcel(parcel: Parcel): MarketsResponse {
            val count = if (parcel.readInt() == 0) null else parcel.readInt()
            val cursor = parcel.readString()
            val hasMore = parcel.readString()
            var items: MutableList<Market>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<Market>(size)
                // Each Market reads its own fields from the shared parcel position, so elements
                // must be read in the order they were written.
                for (i in 0 until size) {
                    list.add(Market.CREATOR.createFromParcel(parcel))
                }
                items = list
            }
            return MarketsResponse(count, cursor, hasMore, items)
        }

        override fun newArray(size: Int): Array<MarketsResponse?> {
            return arrayOfNulls(size)
        }
    }

}
