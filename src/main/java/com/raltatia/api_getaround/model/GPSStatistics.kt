/*
 * Holds GPS fix figures (hdop, satellite count and a solution string) and copies them through an
 * Android Parcel. Each nullable Int is preceded by a 0/1 presence flag.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class GPSStatistics(
    val hdop: Int?,
    val num_gps_sats: Int?,
    val solution: String?
) : Parcelable {
    /**
     * Must mirror writeToParcel: with hdop null and 7 satellites, the parcel holds 0, 1, 7, then
     * the solution string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (hdop == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(hdop)
        }
        if (num_gps_sats == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(num_gps_sats)
        }
        parcel.writeString(solution)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GPSStatistics> {
        override fun createFromParcel(parcel: Parcel): GPSStatistics {
            return GPSStatistics(parcel)
        }

        override fun newArray(size: Int): Array<GPSStatistics?> {
            return arrayOfNulls(size)
        }
    }
}
