/*
 * Wraps a single hour value that Gson maps from the JSON key hour and that parcels as one int.
 */
package com.raltatia.rideshare.search.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AccessHoursTime(
    @SerializedName("hour")
    val hour: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AccessHoursTime> {
        override fun createFromParcel(parcel: Parcel): AccessHoursTime {
            return AccessHoursTime(parcel.readInt())
        }

        override fun newArray(size: Int): Array<AccessHoursTime?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        // Being a single int with no marker lets AccessHours read two of these back to back.
        parcel.writeInt(hour)
    }

    override fun describeContents(): Int {
        return 0
    }
}
