/*
 * Inspection payload with a context, a report and optional comment and photo lists, read by Gson
 * and also flattened into an Android Parcel. writeToParcel and createFromParcel must keep the same
 * order: context, report, then for each list a 1/0 presence flag, a count and the entries. Nested
 * objects write and read themselves through their own writeToParcel and CREATOR.
 */
package com.raltatia.api_getaround.model.request

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.api_getaround.model.InspectionReport
import com.google.gson.annotations.SerializedName

class InspectionRequest(
    @SerializedName(value = "context")
    val inspectionContext: String,
    val report: InspectionReport,
    val comments: List<InspectionComment>? = null,
    val photos: List<InspectionPhoto>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(inspectionContext)
        report.writeToParcel(out, flags)
        // A null list writes only the 0 flag and is read back as null. An empty list writes 1 then
        // 0 and is read back as an empty list.
        if (comments != null) {
            out.writeInt(1)
            out.writeInt(comments.size)
            for (comment in comments) {
                comment.writeToParcel(out, flags)
            }
        } else {
            out.writeInt(0)
        }
        if (photos != null) {
            out.writeInt(1)
            out.writeInt(photos.size)
            for (photo in photos) {
                photo.writeToParcel(out, flags)
            }
        } else {
            out.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<InspectionRequest> {
        override fun createFromParcel(parcel: Parcel): InspectionRequest {
            val inspectionContext = parcel.readString()
            val report = InspectionReport.CREATOR.createFromParcel(parcel)
            var comments: ArrayList<InspectionComment>? = null
            if (parcel.readInt() != 0) {
                comments = ArrayList()
                // The count is read once, when the range is built and before any entry, which
                // matches the write order of count then entries.
                for (i in 0 until parcel.readInt()) {
                    comments.add(InspectionComment.CREATOR.createFromParcel(parcel))
                }
            }
            var photos: ArrayList<InspectionPhoto>? = null
            if (parcel.readInt() != 0) {
                photos = ArrayList()
                for (i in 0 until parcel.readInt()) {
                    photos.add(InspectionPhoto.CREATOR.createFromParcel(parcel))
                }
            }
            return InspectionRequest(
                inspectionContext!!,
                report,
                comments,
                photos
            )
        }

        override fun newArray(size: Int): Array<InspectionRequest?> {
            return arrayOfNulls(size)
        }
    }
}
