/*
 * Holds the rating screen's current FeedbackType, together with optional rating data and an
 * optional extra Bundle, as a Parcelable. The parcel layout is the enum name, then a 0/1 presence
 * flag, then the nested rating data when the flag is 1, then the bundle.
 */
package com.raltatia.feature.rating.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.feedback.FeedbackType

data class FeedbackViewStateModel(
    val state: FeedbackType,
    val feedbackRatingDataModel: FeedbackRatingDataModel? = null,
    val extraData: Bundle? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(state.name)
        // The int flag comes before the nested data so the reader knows whether to call
        // FeedbackRatingDataModel.CREATOR. With no flag, a null model could not be told apart from
        // a present one.
        if (feedbackRatingDataModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            feedbackRatingDataModel.writeToParcel(out, flags)
        }
        out.writeBundle(extraData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackViewStateModel> {
            // Enum valueOf throws IllegalArgumentException when the stored name matches no
            // FeedbackType constant.
            override fun createFromParcel(parcel: Parcel) = FeedbackViewStateModel(
                FeedbackType.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else FeedbackRatingDataModel.CREATOR.createFromParcel(parcel),
                parcel.readBundle()
            )

            override fun newArray(size: Int): Array<FeedbackViewStateModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
