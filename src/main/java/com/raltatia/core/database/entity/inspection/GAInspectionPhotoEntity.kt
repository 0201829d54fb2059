/*
 * Holds one inspection photo with its location, capture time and upload and save flags, and can
 * become an append request for the API or be passed through an Android Parcel. writeToParcel and
 * ParcelCreator.createFromParcel must handle the same fields in the same order. Each nullable Long
 * is preceded by an int marker of 1 or 0.
 */
package com.raltatia.core.database.entity.inspection

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.api_getaround.model.request.InspectionPhotoAppendRequest
import org.joda.time.DateTime

/**
 * isPhotoUploaded defaults from url, so a url that starts with http starts as uploaded and a blank
 * one does not, unless the caller passes the flag.
 */
data class GAInspectionPhotoEntity(
    val id: Long? = null,

    var url: String = "",

    val waypoint: Waypoint?,

    val takenAt: DateTime? = null,

    var isPhotoUploaded: Boolean = isHttpUrl(url),

    var isSavedToServer: Boolean = false,

    val localPath: String? = null,

    var parentInspectionEntityId: Long? = null
) : Parcelable {

    fun toAppendRequest() = InspectionPhotoAppendRequest(
        url,
        waypoint,
        takenAt
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The marker lets the reader tell null from a value, and it reads the long only after it
        // sees 1.
        if (id != null) {
            out.writeInt(1)
            out.writeLong(id)
        } else {
            out.writeInt(0)
        }
        out.writeString(url)
        out.writeParcelable(waypoint, flags)
        out.writeSerializable(takenAt)
        out.writeInt(if (isPhotoUploaded) 1 else 0)
        out.writeInt(if (isSavedToServer) 1 else 0)
        out.writeString(localPath)
        if (parentInspectionEntityId != null) {
            out.writeInt(1)
            out.writeLong(parentInspectionEntityId!!)
        } else {
            out.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()

        private fun isHttpUrl(url: String): Boolean {
            return url.isNotBlank() &&
                    (url.startsWith("http", ignoreCase = true) ||
                            url.startsWith("https", ignoreCase = true))
        }
    }

    class ParcelCreator : Parcelable.Creator<GAInspectionPhotoEntity> {
        /**
         * Named arguments are evaluated in the order they are written, which matches the write
         * order. The !! on url holds because writeString was given a non-null String.
         */
        override fun createFromParcel(parcel: Parcel): GAInspectionPhotoEntity {
            return GAInspectionPhotoEntity(
                id = if (parcel.readInt() == 0) null else parcel.readLong(),
                url = parcel.readString()!!,
                waypoint = parcel.readParcelable(GAInspectionPhotoEntity::class.java.classLoader),
                takenAt = parcel.readSerializable() as DateTime?,
                isPhotoUploaded = parcel.readInt() != 0,
                isSavedToServer = parcel.readInt() != 0,
                localPath = parcel.readString(),
                parentInspectionEntityId = if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }
        override fun newArray(size: Int): Array<GAInspectionPhotoEntity?> = arrayOfNulls(size)
    }
}
