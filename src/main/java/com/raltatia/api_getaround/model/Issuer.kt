/*
 * Holds a country and subdivision pair and flattens it into a Parcel, country first, which the
 * Creator reads back in the same order.
 */
package com.raltatia.api_getaround.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Issuer(val country: String, val subdivision: String): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeString(subdivision)
    }
    class Creator : Parcelable.Creator<Issuer> {
        /**
         * Both strings are forced non-null, so a null written for either field throws on read.
         */
        override fun createFromParcel(parcel: Parcel): Issuer = Issuer(
            parcel.readString()!!,
            parcel.readString()!!
        )
        override fun newArray(size: Int): Array<Issuer?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Issuer> = Creator()
    }
}
