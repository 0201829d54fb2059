/*
 * Pairs a Rating with whether the car owner gives the feedback, and derives the selectable trip
 * feedback reasons, the label resource and the score from them. Because the constructor is
 * private, instances come from forOwner, forRenter or the Parcel creator. The owner flag decides
 * which side is being rated: owners rate renters, while renters rate owners and their cars.
 */
package com.raltatia.feature.rating.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.raltatia.android.R
import app.feedback.Rating

data class FeedbackRatingDataModel private constructor(
    val ratingState: Rating,
    val isOwner: Boolean
) : Parcelable {

    @Suppress("MagicNumber", "LongMethod")
    fun getTripFeedbackReasons(): List<TripFeedbackReason> {
        // For AWESOME, an owner gets an empty list and a renter gets five positive reasons. Any
        // lower rating gives negative reasons: six for an owner and eight for a renter. For
        // example, forRenter(POOR) yields a list starting DAMAGE, MAINTENANCE.
        return when (ratingState) {
            Rating.AWESOME -> {
                if (isOwner) {
                    emptyList()
                } else {
                    listOf(
                        TripFeedbackReason.GREAT_CONDITION,
                        TripFeedbackReason.CAR_RAN_WELL,
                        TripFeedbackReason.CLEANLINESS,
                        TripFeedbackReason.PICKUP_RETURN,
                        TripFeedbackReason.FUEL
                    )
                }
            }
            Rating.GOOD, Rating.AVERAGE, Rating.POOR, Rating.TERRIBLE -> {
                if (isOwner) {
                    // for owner feedback to renters
                    listOf(
                        TripFeedbackReason.DAMAGE,
                        TripFeedbackReason.CLEANLINESS,
                        TripFeedbackReason.ODOR,
                        TripFeedbackReason.DID_NOT_REFUEL,
                        TripFeedbackReason.NOT_PARKING_PROPERLY,
                        TripFeedbackReason.LATE_RETURN
                    )
                } else {
                    // for renter feedback to owners
                    listOf(
                        TripFeedbackReason.DAMAGE,
                        TripFeedbackReason.MAINTENANCE,
                        TripFeedbackReason.SAFETY,
                        TripFeedbackReason.CLEANLINESS,
                        TripFeedbackReason.ODOR,
                        TripFeedbackReason.LOW_FUEL,
                        TripFeedbackReason.LISTING,
                        TripFeedbackReason.PICKUP_RETURN
                    )
                }
            }
        }
    }

    @StringRes
    fun getRatingStringResId(): Int {
        // This when has no else branch, so a new Rating constant needs its own branch here and in
        // getTripFeedbackReasons.
        return when (ratingState) {
            Rating.AWESOME -> R.string.feedback_awesome
            Rating.GOOD -> R.string.feedback_good
            Rating.AVERAGE -> R.string.feedback_average
            Rating.POOR -> R.string.feedback_poor
            Rating.TERRIBLE -> R.string.feedback_terrible
        }
    }

    fun getScore(): String {
        // Returned as Rating provides it, with no formatting.
        return ratingState.score
    }

    companion object {
        fun forOwner(ratingState: Rating): FeedbackRatingDataModel {
            return FeedbackRatingDataModel(ratingState, true)
        }

        fun forRenter(ratingState: Rating): FeedbackRatingDataModel {
            return FeedbackRatingDataModel(ratingState, false)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackRatingDataModel> {
            // Reads the rating name, then the owner flag, in the order writeToParcel writes them.
            // FeedbackRatingViewDataModel depends on this layout because it embeds this model at
            // the start of its own parcel.
            override fun createFromParcel(parcel: Parcel) = FeedbackRatingDataModel(
                Rating.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
            override fun newArray(size: Int) = arrayOfNulls<FeedbackRatingDataModel>(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // For example, forOwner(GOOD) writes "GOOD" followed by 1.
        out.writeString(ratingState.name)
        out.writeInt(if (isOwner) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
