package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.b_2

import json.FieldName

data class PhotoUrlUploadItemResponse(
    @FieldName("id") val id: String,
    @FieldName("upload_url") val uploadUrl: String,
    @FieldName("url_expires_at") val expiresAt: b_2
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match createFromParcel: id, then uploadUrl, then expiresAt as a
     * Serializable.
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
            // value is not b_2.
            return PhotoUrlUploadItemResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as b_2
            )
        }

        override fun newArray(size: Int): Array<PhotoUrlUploadItemResponse?> {
            return arrayOfNulls(size)
        }
    }
}
