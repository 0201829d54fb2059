/*
 * Wraps one URL string so it can cross an Android Parcel as a single written string.
 */
package com.raltatia.inspection.receipt

import android.os.Parcel
import android.os.Parcelable

data class TripEndFuelPhotoUrl(val url: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TripEndFuelPhotoUrl> = TripEndFuelPhotoUrlCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
    }

    class TripEndFuelPhotoUrlCreator : Parcelable.Creator<TripEndFuelPhotoUrl> {
        /**
         * The !! relies on writeToParcel having written the non-null url, so reading a null string
         * here throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            TripEndFuelPhotoUrl(
                parcel.readString()!!,
            )

        override fun newArray(size: Int) = arrayOfNulls<TripEndFuelPhotoUrl?>(size)
    }
}
