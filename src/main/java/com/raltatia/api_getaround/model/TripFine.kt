/*
 * Holds a trip fine as an amount and a currency, both nullable strings, and copies them to and
 * from a Parcel in that order.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class TripFine (
    val amount: String?,
    val currency: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Amount is written before currency, matching the order in which createFromParcel passes them
     * to the constructor.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(amount)
        out.writeString(currency)
    }

    class Creator : Parcelable.Creator<TripFine> {
        override fun createFromParcel(parcel: Parcel): TripFine {
            return TripFine(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(i: Int): Array<TripFine?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripFine> = Creator()
    }
}
