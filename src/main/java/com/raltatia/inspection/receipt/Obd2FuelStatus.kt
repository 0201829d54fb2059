/*
 * Passes two independent availability flags through an Android Parcel, writing each Boolean as an
 * Int that the nested creator reads back in the same order.
 */
package com.raltatia.inspection.receipt

import android.os.Parcel
import android.os.Parcelable

data class Obd2FuelStatus(val hasBrariNorData: Boolean, val hasSelfReportedData: Boolean) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Obd2FuelStatus> = Obd2FuelStatusCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each flag becomes 1 or 0, and the creator reads any nonzero Int as true.
        out.writeInt(if (hasBrariNorData) 1 else 0)
        out.writeInt(if (hasSelfReportedData) 1 else 0)
    }

    class Obd2FuelStatusCreator : Parcelable.Creator<Obd2FuelStatus> {
        override fun createFromParcel(parcel: Parcel) =
            Obd2FuelStatus(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )

        override fun newArray(size: Int) = arrayOfNulls<Obd2FuelStatus?>(size)
    }
}
