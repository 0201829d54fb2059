/*
 * Holds one page of inspections (count, cursor, more-flag, items) and round-trips it through an
 * Android Parcel. writeToParcel puts a 0/1 presence int in front of each nullable field except
 * cursor. It writes the list as a size followed by each Inspection's own parcel form.
 * createFromParcel reads the identical sequence and rebuilds each element through
 * Inspection.CREATOR, so the two methods must stay in step.
 */
package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable

import com.raltatia.api_getaround.model.Inspection

import com.google.gson.annotations.SerializedName

/**
 * Response for GET inspections endpoint
 * @param count - total number of inspection instances
 * @param cursor - position of items cursor
 * @param hasMore - there are more inspections
 * @param items - list of inspections
 */
class InspectionsResponse(
        val count: Long?,
        val cursor: String?,
        @SerializedName("has_more")
        val hasMore: Boolean?,
        val items: MutableList<Inspection>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(count)
        }
        parcel.writeString(cursor)
        // hasMore uses two ints: presence, then the value as 1 or 0; e.g. false is written as 1,
        // 0, true as 1, 1, and null as a single 0.
        if (hasMore == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasMore) 1 else 0)
        }
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (inspection in items) {
                inspection.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InspectionsResponse> {
        override fun createFromParcel(parcel: Parcel): InspectionsResponse {
            val count = if (parcel.readInt() == 0) null else parcel.readLong()
            val cursor = parcel.readString()
            val hasMore = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            var items: MutableList<Inspection>? = null
            // A zero flag leaves items null, while a flag of 1 with size 0 yields an empty list,
            // so null and empty stay distinct.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<Inspection>(size)
                for (i in 0 until size) {
                    list.add(Inspection.CREATOR.createFromParcel(parcel))
                }
                items = list
            }
            return InspectionsResponse(count, cursor, hasMore, items)
        }

        override fun newArray(size: Int): Array<InspectionsResponse?> {
            return arrayOfNulls(size)
        }
    }

}
