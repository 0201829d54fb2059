/*
 * Turns a renter feedback response into a "Product Reviewed" event for the AnalyticsManager. Ids,
 * score and feedback reasons are always copied, even when null. The three free-text fields are
 * added only when present and not blank.
 */
package app.analytics2

import com.raltatia.api_getaround.model.response.TripRenterFeedbackResponse
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import javax.inject.Inject

class TripFeedbackAnalytics @Inject constructor(private val analyticsManager: AnalyticsManager) {
    fun trackProductReviewed(response: TripRenterFeedbackResponse) {
        // renter, trip and car may be null, so their ids can enter the map as null values.
        val properties = mutableMapOf(
            "user_id" to response.renter?.id,
            "review_id" to response.id,
            "order_id" to response.trip?.id,
            "product_id" to response.car?.id,
            "rating" to response.score,
            "feedback_reasons" to response.feedbackReasons
        )
        // A comment of only spaces is dropped, so the key is absent rather than holding an empty
        // value. The next two lines handle the two messages the same way.
        response.comment?.let { if (it.isNotBlank()) properties.put("public_comment", it) }
        response.messageToGetaround?.let { if (it.isNotBlank()) properties.put("message_to_getaround", it) }
        response.messageToOwner?.let { if (it.isNotBlank()) properties.put("message_to_owner", it) }

        analyticsManager.track(Trackable.Default("Product Reviewed", properties as Map<String, Any>))
    }
    companion object
}
