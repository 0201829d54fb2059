/*
 * Carries a batch of inspection photos and comments through an Android Parcel. Each list is
 * written as a count followed by its items, and both lists are read back in that same order. Both
 * lists are non-null.
 */
package com.raltatia.service.model

import android.os.Parcel
import android.os.Parcelable
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity

data class AppendPhotosAndComments(
    val photos: List<GAInspectionPhotoEntity>,
    val comments: List<GAInspectionCommentEntity>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppendPhotosAndComments> =
            object : Parcelable.Creator<AppendPhotosAndComments> {
                override fun createFromParcel(`in`: Parcel): AppendPhotosAndComments {
                    return `in`.run {
                        AppendPhotosAndComments(
                        photos = List(readInt()) { readParcelable<GAInspectionPhotoEntity>(AppendPhotosAndComments::class.java.classLoader)!! },
                        comments = List(readInt()) { readParcelable<GAInspectionCommentEntity>(AppendPhotosAndComments::class.java.classLoader)!! }
                        )
                    }
                }

                override fun newArray(size: Int) = kotlin.arrayOfNulls<AppendPhotosAndComments>(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // The photo count and photo items must come before the comments, so that this matches
            // the read order in createFromParcel.
            writeInt(photos.size)
            for (photo in photos) {
                out.writeParcelable(photo, flags)
            }
            writeInt(comments.size)
            for (comment in comments) {
                writeParcelable(comment, flags)
            }
        }
    }
}
