/*
 * Asks for upload slots with an optional file format and a count that defaults to 1, both
 * serialized by Gson under snake_case keys. writeToParcel and the Creator behind CREATOR must keep
 * the same order, string then int, so a round trip restores both fields.
 */
package com.raltatia.api_getaround.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PhotoUrlUploadRequest(
    @field:SerializedName("file_format") val fileFormat: String? = null,
    @field:SerializedName("number_of_uploads") val numberOfUploads: Int = 1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileFormat)
        parcel.writeInt(numberOfUploads)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PhotoUrlUploadRequest> {
        override fun createFromParcel(parcel: Parcel): PhotoUrlUploadRequest {
            return PhotoUrlUploadRequest(
                    parcel.readString(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PhotoUrlUploadRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoUrlUploadRequest> = Creator()
    }
}
