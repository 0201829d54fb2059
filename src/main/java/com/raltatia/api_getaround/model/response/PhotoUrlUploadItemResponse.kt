/*
 * Carries one upload slot (id, upload URL and URL expiry time) that Gson fills from JSON through
 * the serialized names, and lets it move between Android components in a Parcel. The Joda DateTime
 * travels as a Serializable object, while the two strings are written directly.
 */
package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

import com.google.gson.annotations.SerializedName

data class PhotoUrlUploadItemResponse(
    @SerializedName("id") val id: String,
    @SerializedName("upload_url") val uploadUrl: String,
    @SerializedName("url_expires_at") val expiresAt: DateTime
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out as id, uploadUrl, then expiresAt, and createFromParcel reads them back in that
     * same order, so both sides must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(uploadUrl)
            writeSerializable(expiresAt)
        }
    }

    companion object CREATOR : Parcelable.Creator<PhotoUrlUploadItemResponse> {
        override fun createFromParcel(parcel: Parcel): PhotoUrlUploadItemResponse {
            // The !! reads throw if a null string was written, and the cast fails if the stored
            // value is not DateTime.
            return PhotoUrlUploadItemResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as DateTime
            )
        }

        override fun newArray(size: Int): Array<PhotoUrlUploadItemResponse?> {
            return arrayOfNulls(size)
        }
    }
}
