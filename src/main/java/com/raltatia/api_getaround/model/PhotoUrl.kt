/*
 * Wraps one nullable URL string and makes it Parcelable by hand: writeToParcel writes the url as a
 * single string, Creator reads it back into a new PhotoUrl, and the static CREATOR field exposes
 * that Creator.
 */
package com.raltatia.api_getaround.model

import android.os.Parcel
import android.os.Parcelable

data class PhotoUrl constructor(
        val url: String? = null
    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(url)
    }

    class Creator : Parcelable.Creator<PhotoUrl> {
        override fun createFromParcel(parcel: Parcel): PhotoUrl? = with(parcel) {
            PhotoUrl(readString())
        }
        override fun newArray(size: Int): Array<PhotoUrl?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PhotoUrl> = Creator()
    }
}
