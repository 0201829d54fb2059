/*
 * Wraps a list of upload IDs, which Gson sends as "upload_ids", and makes it Parcelable so it can
 * pass between Android components. The list is written as one string list and rebuilt by the
 * nested Creator behind CREATOR.
 */
package com.raltatia.api_getaround.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PhotoUrlUploadRenewRequest(
    @field:SerializedName("upload_ids") val renewIds: List<String>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(renewIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PhotoUrlUploadRenewRequest> {
        override fun createFromParcel(parcel: Parcel): PhotoUrlUploadRenewRequest {
            return PhotoUrlUploadRenewRequest(
                    parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<PhotoUrlUploadRenewRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoUrlUploadRenewRequest> = Creator()
    }
}
