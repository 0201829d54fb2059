/*
 * Maps positive featured-review reasons from the API onto fixed enum values whose caption field
 * holds a string resource id.
 */
package app.checkout.model

import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car

enum class PositivePill(val caption: Int) {
    GREAT_CONDITION(R.string.positive_pill_great_condition),
    CAR_RAN_WELL(R.string.positive_pill_car_ran_well),
    CLEANLINESS(R.string.positive_pill_cleanliness),
    PICKUP_RETURN(R.string.positive_pill_pickup_return),
    FUEL(R.string.positive_pill_fuel),
    DAMAGE(R.string.positive_pill_damage);

    companion object {
        /**
         * A null reason, or any value not exactly equal to a constant name (such as fuel in
         * lowercase), returns null.
         */
        private fun parseReason(reason: Car.FeaturedReason?): PositivePill? {
            reason
                ?.value
                ?.takeIf { value -> value in PositivePill.values().map { it.name } }
                ?.let { return PositivePill.valueOf(it) }

            return null
        }

        /**
         * The output keeps one entry per input reason, nulls included.
         */
        fun getPositiveReasons(feedbackRating: Car.FeedbackRating): List<PositivePill?> {
            return feedbackRating
                .featuredReasons
                ?.positive
                ?.map { parseReason(it) }
                .orEmpty()
        }
    }
}
