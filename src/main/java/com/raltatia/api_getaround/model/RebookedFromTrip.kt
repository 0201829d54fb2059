/*
 * Wraps one optional trip id so it can pass through a Parcel: writeToParcel writes it as a single
 * string and CREATOR reads that string back, so a null id round-trips as null.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class RebookedFromTrip(
    val id: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RebookedFromTrip> {
            // The id is read with no null assertion, matching its nullable type.
            override fun createFromParcel(parcel: Parcel): RebookedFromTrip = RebookedFromTrip(
                parcel.readString()
            )

            override fun newArray(size: Int): Array<RebookedFromTrip?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
    }
}
