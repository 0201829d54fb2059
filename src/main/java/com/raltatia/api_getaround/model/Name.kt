/*
 * Name carries five optional name parts and can be passed through a Parcel. writeToParcel and
 * CREATOR handle the parts as a fixed sequence of strings, so both must keep the same field order.
 */
package com.raltatia.api_getaround.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Name(
    val first: String? = null,
    val last: String? = null,
    val full: String? = null,
    val masked: String? = null,
    val middle: String? = null
) : Parcelable {

    /**
     * Lets callers supply only first and last. The other three parts are set to null, which
     * matches the primary constructor's defaults.
     */
    constructor(first: String?, last: String?) : this(
        first = first, last = last, full = null, masked = null, middle = null
    )

    override fun describeContents() = 0

    /**
     * The order is first, last, full, masked, middle. createFromParcel passes five reads
     * positionally to the primary constructor in exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(first)
        out.writeString(last)
        out.writeString(full)
        out.writeString(masked)
        out.writeString(middle)
    }

    companion object {
        // The name must be named CREATOR, otherwise Java will not recognize it?
        @JvmField
        val CREATOR = object : Parcelable.Creator<Name> {
            // Each readString may return null, which fits because every field is nullable.
            override fun createFromParcel(`in`: Parcel) = Name(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString()
            )

            override fun newArray(size: Int): Array<Name?> = arrayOfNulls(size)
        }
    }
}
