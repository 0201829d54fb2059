/*
 * Parcels a message resource id and an optional fuel percentage, which the nested creator decodes
 * by reading the presence flag before the value.
 */
package com.raltatia.inspection.receipt

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

data class TripFuelLevel(
    @StringRes
    val messageId: Int,
    val fuelPercentage: Int?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripFuelLevel> = TripFuelLevelCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(messageId)
        // Present: a 1 flag followed by the value; absent: a single 0.
        fuelPercentage?.let {
            out.writeInt(1)
        }.also {
            // The also block runs either way: for 40 the output is 1 and then 40, and for null the
            // let is skipped, so this lone 0 serves as the absent flag.
            out.writeInt(fuelPercentage ?: 0)
        }
    }

    class TripFuelLevelCreator : Parcelable.Creator<TripFuelLevel> {
        override fun createFromParcel(parcel: Parcel) =
            TripFuelLevel(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )

        override fun newArray(size: Int) = arrayOfNulls<TripFuelLevel?>(size)
    }
}
