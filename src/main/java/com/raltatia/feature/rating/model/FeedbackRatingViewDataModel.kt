/*
 * Combines a FeedbackRatingDataModel with the reasons the user selected and an optional comment.
 * It parcels them by delegating to each part's own parceling, in this layout: rating data, reason
 * count, each reason, then the comment.
 */
package com.raltatia.feature.rating.model

import android.os.Parcel
import android.os.Parcelable

data class FeedbackRatingViewDataModel(
    val ratingData: FeedbackRatingDataModel,
    val selectedFeedbackReasons: List<TripFeedbackReason>,
    val comment: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ratingData.writeToParcel(parcel, flags)
        parcel.writeInt(selectedFeedbackReasons.size)
        // The count goes first so createFromParcel knows how many reasons to read; two selected
        // reasons write 2 followed by two entries.
        selectedFeedbackReasons.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackRatingViewDataModel> {
            override fun createFromParcel(parcel: Parcel): FeedbackRatingViewDataModel {
                val ratingData = FeedbackRatingDataModel.CREATOR.createFromParcel(parcel)
                val selectedFeedbackReasons =
                    List(parcel.readInt()) { TripFeedbackReason.CREATOR.createFromParcel(parcel) }
                return FeedbackRatingViewDataModel(ratingData, selectedFeedbackReasons, parcel.readString())
            }

            override fun newArray(size: Int): Array<FeedbackRatingViewDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
