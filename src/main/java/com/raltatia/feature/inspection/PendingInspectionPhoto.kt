/*
 * Holds a photo taken during an inspection that is not yet stored: its file, capture time and
 * optional waypoint. fromCameraPhoto builds one from a camera result, and toInspectionPhotoEntity
 * turns it into a database entity that points at the file's absolute path. The class parcels its
 * fields in the order file, time, waypoint.
 */
package com.raltatia.feature.inspection

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import java.io.File

data class PendingInspectionPhoto(
    val photoFile: File,
    val takenAt: org.joda.time.DateTime,
    val waypoint: Waypoint?,
) : Parcelable {
    /**
     * A new entity always starts with isPhotoUploaded = false.
     */
    fun toInspectionPhotoEntity(): GAInspectionPhotoEntity {
        return GAInspectionPhotoEntity(
            waypoint = waypoint,
            takenAt = takenAt,
            isPhotoUploaded = false,
            localPath = photoFile.absolutePath ?: ""
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The File and the Joda DateTime go through Java serialization, while the waypoint uses
        // its Parcelable form and may be null.
        out.writeSerializable(photoFile)
        out.writeSerializable(takenAt)
        out.writeParcelable(waypoint, flags)
    }

    companion object Factory {
        /**
         * The waypoint comes from the caller, not from the camera photo.
         */
        fun fromCameraPhoto(
            inspectionCameraPhoto: InspectionCameraPhoto,
            waypoint: Waypoint?,
        ): PendingInspectionPhoto {
            return PendingInspectionPhoto(
                photoFile = inspectionCameraPhoto.file,
                takenAt = inspectionCameraPhoto.takenAt,
                waypoint = waypoint
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PendingInspectionPhoto> = object : Parcelable.Creator<PendingInspectionPhoto> {
            override fun createFromParcel(parcel: Parcel): PendingInspectionPhoto {
                return PendingInspectionPhoto(
                    photoFile = parcel.readSerializable() as File,
                    takenAt = parcel.readSerializable() as org.joda.time.DateTime,
                    waypoint = parcel.readParcelable<Waypoint>(PendingInspectionPhoto::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<PendingInspectionPhoto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
