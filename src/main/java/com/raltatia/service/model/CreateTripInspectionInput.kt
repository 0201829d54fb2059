/*
 * Bundles an optional trip and car, a required inspection entity, and optional photo and comment
 * lists so they can travel through a Parcel. writeToParcel writes trip, car, entity, photos and
 * comments in a fixed order, and createFromParcel reads them in the same order. Reordering either
 * side misreads every field that follows. The two lists carry a presence flag before their size,
 * so a null list and an empty list stay distinct after a round trip.
 */
package com.raltatia.service.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity

/**
 * Used for Trip Inspection Workflow
 * [inspectionEntity]: Represents minimum required input data for creating Inspection resource
 * [photos]: Photos of the inspection
 * [comments]: Comments of the inspection
 * */

data class CreateTripInspectionInput(
    val trip: Trip? = null,
    val car: Car? = null,
    val inspectionEntity: GAInspectionEntity,
    val photos: List<GAInspectionPhotoEntity>? = null,
    val comments: List<GAInspectionCommentEntity>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateTripInspectionInput> =
            object : Parcelable.Creator<CreateTripInspectionInput> {
                override fun createFromParcel(`in`: Parcel): CreateTripInspectionInput {
                    return with(`in`){
                        CreateTripInspectionInput(
                        trip = readParcelable(CreateTripInspectionInput::class.java.classLoader),
                        car = readParcelable(CreateTripInspectionInput::class.java.classLoader),
                        inspectionEntity = readParcelable(CreateTripInspectionInput::class.java.classLoader)!!,
                        photos = readPhotos(),
                        comments = readComments()
                    )
                    }
                }

                // A leading 0 marks a null list, otherwise the size and the items follow
                private fun Parcel.readPhotos(): ArrayList<GAInspectionPhotoEntity>? {
                    if (readInt() == 0) return null
                    // This is reached only when the flag was nonzero. An empty list is written as
                    // flag 1 and size 0, so it comes back as an empty ArrayList, not null.
                    val size = readInt()
                    val photos = ArrayList<GAInspectionPhotoEntity>(size)
                    repeat(size) {
                        photos.add(readParcelable<GAInspectionPhotoEntity>(CreateTripInspectionInput::class.java.classLoader)!!)
                    }
                    return photos
                }

                // Mirrors readPhotos for comments and must keep the same flag, size and item
                // layout that writeComments produces.
                private fun Parcel.readComments(): ArrayList<GAInspectionCommentEntity>? {
                    if (readInt() == 0) return null
                    val size = readInt()
                    val comments = ArrayList<GAInspectionCommentEntity>(size)
                    repeat(size) {
                        comments.add(readParcelable<GAInspectionCommentEntity>(CreateTripInspectionInput::class.java.classLoader)!!)
                    }
                    return comments
                }

                override fun newArray(size: Int) = kotlin.arrayOfNulls<CreateTripInspectionInput?>(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeParcelable(trip, flags)
            writeParcelable(car, flags)
            writeParcelable(inspectionEntity, flags)
            // The helpers append to the same parcel in sequence, so the photos block must precede
            // the comments block, as the reader expects.
            writePhotos(photos, flags, out)
            writeComments(comments, flags, out)
        }
    }

    /**
     * Writes flag 1, then the size, then the items. For example, two comments produce 1, 2,
     * comment, comment, while null produces a single 0.
     */
    private fun writeComments(comments: List<GAInspectionCommentEntity>?, flags: Int, out: Parcel) {
        if (comments == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(comments.size)
            for (comment in comments) {
                out.writeParcelable(comment, flags)
            }
        }
    }

    private fun writePhotos(photos: List<GAInspectionPhotoEntity>?, flags: Int, out: Parcel) {
        if (photos == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(photos.size)
            for (photo in photos) {
                out.writeParcelable(photo, flags)
            }
        }
    }
}
