/*
 * Maps negative featured-review reasons from the API onto fixed enum values, each carrying a
 * string resource id for its caption.
 */
package app.checkout.model

import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car

enum class NegativePill(val caption: Int) {
    DAMAGE(R.string.negative_pill_damage),
    MAINTENANCE(R.string.negative_pill_maintenance),
    SAFETY(R.string.negative_pill_safety),
    ODOR(R.string.negative_pill_odor),
    LISTING(R.string.negative_pill_listing),
    CLEANLINESS(R.string.negative_pill_cleanliness),
    PICKUP_RETURN(R.string.negative_pill_pickup_return),
    FUEL(R.string.negative_pill_fuel);

    companion object {
        /**
         * Matches by exact, case-sensitive constant name, so ODOR maps but odor or an unknown
         * value gives null instead of letting valueOf throw.
         */
        private fun parseReason(reason: Car.FeaturedReason?): NegativePill? {
            reason
                ?.value
                ?.takeIf { value -> value in NegativePill.values().map { it.name } }
                ?.let { return NegativePill.valueOf(it) }

            return null
        }

        /**
         * Null reasons data yields an empty list, and entries that do not match stay in the list
         * as nulls.
         */
        fun getNegativeReasons(feedbackRating: Car.FeedbackRating): List<NegativePill?> {
            return feedbackRating
                .featuredReasons
                ?.negative
                ?.map { parseReason(it) }
                .orEmpty()
        }
    }
}
