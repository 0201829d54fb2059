/*
 * Wraps one URL string so it can cross an Android Parcel as a single written string.
 */
package com.raltatia.inspection.receipt

import android.os.Parcel
import android.os.Parcelable

data class TripStartFuelPhotoUrl(val url: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripStartFuelPhotoUrl> = TripStartFuelPhotoUrlCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
    }

    class TripStartFuelPhotoUrlCreator : Parcelable.Creator<TripStartFuelPhotoUrl> {
        /**
         * The non-null assertion holds because writeToParcel only ever writes the non-null url, so
         * reading a null string there throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            TripStartFuelPhotoUrl(
                parcel.readString()!!,
            )

        override fun newArray(size: Int) = arrayOfNulls<TripStartFuelPhotoUrl?>(size)
    }
}
