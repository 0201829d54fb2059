/*
 * One daily window between an opening and a closing hour, named for Gson and parcelled as two
 * AccessHoursTime ints with opens before closes.
 */
package com.raltatia.rideshare.search.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AccessHours(
    @SerializedName("opens")
    val opens: AccessHoursTime,
    @SerializedName("closes")
    val closes: AccessHoursTime
) : Parcelable {

    /**
     * Keeps only the overlap by taking the later opening and the earlier closing hour: 8–17 with
     * 10–20 gives 10–17, while disjoint 8–12 and 14–18 give 14–12, with opening after closing.
     */
    infix fun intersect(other: AccessHours): AccessHours =
        AccessHours(
            AccessHoursTime(opens.hour.coerceAtLeast(other.opens.hour)),
            AccessHoursTime(closes.hour.coerceAtMost(other.closes.hour))
        )

    companion object CREATOR : Parcelable.Creator<AccessHours> {
        override fun createFromParcel(parcel: Parcel): AccessHours {
            return AccessHours(
                AccessHoursTime.createFromParcel(parcel),
                AccessHoursTime.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AccessHours?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        opens.writeToParcel(parcel, p1)
        closes.writeToParcel(parcel, p1)
    }

    override fun describeContents(): Int {
        return 0
    }
}
