/*
 * Assembles property maps for four self-rebooking analytics events and hands each one to
 * AnalyticsManager as a Trackable.Default after passing it through filterNonNullValues. The
 * cancelled and started events describe an existing Trip through tripProperties, which nests
 * carAttributes under from_car. The step viewed and step completed events read a
 * SelfRebookingAnalyticsData snapshot through stepProperties, which adds step-specific keys and
 * nests toCarProperties under to_car once a rebooked car is set. Every event carries the type
 * SELF_REBOOKING and the session's userId, and every date goes through formatDate.
 */
package rebooking.analytics

import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.response.RebookingTripType
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import app.network2.UserSession
import app.ext.filterNonNullValues
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject

class RebookingAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val userProvider: UserSession,
) {

    /**
     * Minute precision with no seconds; the Z is a quoted literal, so SimpleDateFormat prints the
     * letter as-is rather than an offset.
     */
    private val timestampPattern = "yyyy-MM-dd'T'HH:mm'Z'"
    private val eventType = "SELF_REBOOKING"

    /**
     * Every value is read through safe calls, so a null trip or car still yields all six keys with
     * null values; user_id here is the car owner's id.
     */
    private fun carAttributes(trip: Trip?) = mapOf(
        "brand" to trip?.car?.make,
        "model" to trip?.car?.model,
        "name" to trip?.car?.name,
        "product_id" to trip?.car?.id,
        "user_id" to trip?.car?.owner?.id,
        "year" to trip?.car?.year,
    )

    /**
     * A null date returns null so the key can be dropped; otherwise the millis go through a
     * Calendar into a new SimpleDateFormat on each call, using the JVM default time zone.
     */
    private fun formatDate(date: DateTime?): String? {
        if (date == null) {
            return null
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.millis
        return SimpleDateFormat(timestampPattern).format(calendar.time)
    }

    private fun tripProperties(trip: Trip?) = mapOf(
        "end_at" to formatDate(trip?.reservation?.endsAt),
        "from_car" to carAttributes(trip),
        "order_id" to trip?.id,
        "start_at" to formatDate(trip?.reservation?.startsAt),
        "total" to trip?.total_price,
        "type" to eventType,
        "user_id" to userProvider.userId,
    )

    private fun stepProperties(
        step: String,
        isCompleted: Boolean,
        analyticsData: SelfRebookingAnalyticsData
    ): Map<String, Any?> {
        return buildMap {
            // Inspection details and the photo count are sent only when ADD_REPORT completes; the
            // count is stringified, so 3 becomes "3".
            if (isCompleted && step == "ADD_REPORT") {
                put("details", analyticsData.inspectionDetails)
                put("photos", analyticsData.inspectionPhotosCount?.toString())
            }

            put("end_at", formatDate(analyticsData.rebookingEndsAt))
            put("issue", analyticsData.pickupIssue)
            put("order_id", analyticsData.originalTripId)

            // Only completing one of these four steps adds recommendations; a null flag defaults
            // to false, so the nested map always holds both keys.
            if (
                isCompleted &&
                (
                    step == "SWITCH_CARS" ||
                        step == "CALL_US" ||
                        step == "SUMMARY" ||
                        step == "CONFIRM"
                    )
            ) {
                val carRecommendations = mapOf(
                    "nearest_car" to (analyticsData.carRecommendationProximity ?: false),
                    "recommended_car" to (analyticsData.carRecommendationRecommended ?: false)
                )
                put("recommendations", carRecommendations)
            }

            put("start_at", formatDate(analyticsData.rebookingStartsAt))
            put("step", step)

            // to_car appears only once a rebooked car is set; its user_id is the session user,
            // unlike the owner id in from_car.
            if (analyticsData.rebookedCar != null) {
                val toCar = toCarProperties(
                    car = analyticsData.rebookedCar,
                    subtotalDifference = analyticsData.rebookedCarSubtotalDifference,
                    totalDifference = analyticsData.rebookedCarTotalDifference,
                    rebookingTripType = analyticsData.rebookedCarRecommendationType
                )

                put("to_car", toCar)
            }

            // total stays the original trip's price; price changes for the new car travel inside
            // to_car as the two differences.
            put("total", analyticsData.originalTripPrice)
            put("type", eventType)
            put("user_id", userProvider.userId)
        }
    }

    private fun toCarProperties(
        car: Car?,
        subtotalDifference: Double?,
        totalDifference: Double?,
        rebookingTripType: RebookingTripType?
    ) = mapOf(
        "brand" to car?.make,
        "category" to car?.category,
        "model" to car?.model,
        "name" to car?.name,
        "product_id" to car?.id,
        "recommendation_type" to rebookingTripType,
        "subtotal_difference" to subtotalDifference,
        "total_difference" to totalDifference,
        "user_id" to userProvider.userId,
        "year" to car?.year,
    )

    fun trackRebookingCancelled(trip: Trip) {
        analyticsManager.track(
            Trackable.Default(
                name = "Rebooking Cancelled",
                properties = tripProperties(trip).filterNonNullValues()
            )
        )
    }

    fun trackRebookingStarted(trip: Trip) {
        analyticsManager.track(
            Trackable.Default(
                name = "Rebooking Started",
                properties = tripProperties(trip).filterNonNullValues()
            )
        )
    }

    /**
     * Same keys as the viewed event, plus the completion-only keys that stepProperties adds for
     * the given step.
     */
    fun trackStepCompleted(step: String, analyticsData: SelfRebookingAnalyticsData) {
        analyticsManager.track(
            Trackable.Default(
                name = "Rebooking Step Completed",
                properties = stepProperties(step, true, analyticsData).filterNonNullValues()
            )
        )
    }

    fun trackStepViewed(step: String, analyticsData: SelfRebookingAnalyticsData) {
        analyticsManager.track(
            Trackable.Default(
                name = "Rebooking Step Viewed",
                properties = stepProperties(step, false, analyticsData).filterNonNullValues()
            )
        )
    }
}
