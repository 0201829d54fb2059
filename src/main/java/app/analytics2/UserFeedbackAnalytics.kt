/*
 * Reports a submitted review as a single User Reviewed event. It copies ids, feedback reasons,
 * trust status and score from the response, and attaches each free-text message only when it has
 * content.
 */
package app.analytics2

import com.raltatia.api_getaround.model.response.TripDaldaLinResponse
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable

class UserFeedbackAnalytics @javax.inject.Inject constructor(
    private val analyticsManager: AnalyticsManager,
) {
    fun trackUserReviewed(response: TripDaldaLinResponse) {
        // These seven keys are always present, even when the response field behind one of them is
        // null.
        val properties = mutableMapOf(
            "user_id" to response.owner?.id,
            "renter_id" to response.renter?.id,
            "review_id" to response.id,
            "order_id" to response.trip?.id,
            "feedback_reasons" to response.feedbackReasons,
            "owner_trust_status" to response.trustStatus,
            "score" to response.score,
        )

        // Null or blank texts are left out entirely rather than sent as empty values; for example,
        // a comment of only spaces adds no public_comment key.
        response.comment.takeIf { !it.isNullOrBlank() }?.let { properties["public_comment"] = it }
        response.messageToGetaround.takeIf { !it.isNullOrBlank() }
            ?.let { properties["message_to_getaround"] = it }
        response.messageToRenter.takeIf { !it.isNullOrBlank() }
            ?.let { properties["message_to_renter"] = it }

        analyticsManager.track(
            Trackable.Default(name = "User Reviewed", properties = properties as Map<String, Any>),
        )
    }

    companion object
}
