/*
 * Pairs a string resource id with a preformatted price text and moves both through an Android
 * Parcel, the Int first and then the String.
 */
package com.raltatia.inspection.receipt

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes

data class TripFuelAdditionalChargingText(
    @StringRes
    val messageId: Int,
    val pricePerUnit: String,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripFuelAdditionalChargingText> =
            TripFuelAdditionalChargingTextCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The creator reads the Int and then the String, so these two writes must keep this order,
        // or the parcel would be misread.
        out.writeInt(messageId)
        out.writeString(pricePerUnit)
    }

    class TripFuelAdditionalChargingTextCreator : Parcelable.Creator<TripFuelAdditionalChargingText> {
        override fun createFromParcel(parcel: Parcel) =
            TripFuelAdditionalChargingText(
                parcel.readInt(),
                parcel.readString()!!,
            )

        override fun newArray(size: Int) = arrayOfNulls<TripFuelAdditionalChargingText?>(size)
    }
}
