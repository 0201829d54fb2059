/*
 * Holds the mutable state gathered during a self-rebooking flow, which RebookingAnalyticsTracker
 * reads on each step event to build its properties. The original trip id and price are set at
 * construction, and the other fields start null until the flow fills them in.
 */
package rebooking.analytics

import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.response.RebookingTripType
import org.joda.time.DateTime

data class SelfRebookingAnalyticsData(
    var originalTripId: String?,
    var originalTripPrice: Double?,
    var pickupIssue: String? = null,
    var inspectionDetails: String? = null,
    var inspectionPhotosCount: Int? = null,
    var carRecommendationProximity: Boolean? = null,
    var carRecommendationRecommended: Boolean? = null,
    var rebookingStartsAt: DateTime? = null,
    var rebookingEndsAt: DateTime? = null,
    var rebookedCar: Car? = null,
    var rebookedCarRecommendationType: RebookingTripType? = null,
    var rebookedCarSubtotalDifference: Double? = null,
    var rebookedCarTotalDifference: Double? = null
) {
    // Resets everything except the original trip id and price.
    fun clear() {
        // After clear, only order_id and total remain among the values stepProperties reads;
        // recommendations then fall back to false and to_car is omitted.
        pickupIssue = null
        inspectionDetails = null
        inspectionPhotosCount = null
        carRecommendationProximity = null
        carRecommendationRecommended = null
        rebookingStartsAt = null
        rebookingEndsAt = null
        rebookedCar = null
        rebookedCarRecommendationType = null
        rebookedCarSubtotalDifference = null
        rebookedCarTotalDifference = null
    }
}
