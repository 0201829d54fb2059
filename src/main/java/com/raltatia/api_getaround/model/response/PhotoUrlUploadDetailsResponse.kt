/*
 * Wraps the list of per-photo upload details and parcels it as a size followed by each item's own
 * parcel form, which createFromParcel reads back in order.
 */
package com.raltatia.api_getaround.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Data class for response on photo upload url details request
 */
data class PhotoUrlUploadDetailsResponse(@SerializedName("upload_details") val uploadPhotoDetails: MutableList<PhotoUrlUploadItemResponse>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The list is non-null, so no presence flag is written; the size alone tells
        // createFromParcel how many items to rebuild, e.g. 3 reads three items.
        parcel.writeInt(uploadPhotoDetails.size)
        for (response in uploadPhotoDetails) {
            response.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoUrlUploadDetailsResponse> {
        override fun createFromParcel(parcel: Parcel): PhotoUrlUploadDetailsResponse {
            val size = parcel.readInt()
            val list = ArrayList<PhotoUrlUploadItemResponse>(size)
            for (i in 0 until size) {
                list.add(PhotoUrlUploadItemResponse.CREATOR.createFromParcel(parcel))
            }
            return PhotoUrlUploadDetailsResponse(list)
        }

        override fun newArray(size: Int): Array<PhotoUrlUploadDetailsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
