package rating

import com.raltatia.rating.RatingInfo

/**
 * UI representation of a [RatingInfo], can be used to ask if the UI should display the rating.
 *
 * Since this has access to [RatingInfo.isNewCar] and other info from the [RatingInfo],
 * this can be used directly by composable functions to decide to show stars or to say
 * "no reviews".
 */
sealed class RatingSummary {
    /**
     * Used when there is no rating info at all.
     */
    object Unavailable : RatingSummary()

    /**
     * Leave this space empty, the car is new.
     */
    object Hidden : RatingSummary()

    /**
     * Display some reassurance that simply states the profile has no reviews.
     */
    object NoReviews : RatingSummary()

    /**
     * Show rating stars using the given rating info.
     */
    data class Stars(val numStars: Float, val numReviews: Int) : RatingSummary()

    companion object {
        /**
         * Check order matters: a new car with zero ratings shows Hidden, not NoReviews, because
         * isNewCar is checked first.
         */
        fun fromRatingInfo(ratingInfo: RatingInfo?): RatingSummary = when {
            ratingInfo == null -> Unavailable
            // A null isNewCar counts as not new.
            ratingInfo.isNewCar == true -> Hidden
            // A null count is not 0, so it falls through to Stars with zero reviews.
            ratingInfo.numberOfRatings == 0 -> NoReviews
            else -> Stars(
                // To keep the UI from breaking, we use zeroes if we are missing data
                numStars = ratingInfo.averageRating ?: 0f,
                numReviews = ratingInfo.numberOfRatings ?: 0,
            )
        }
    }
}
