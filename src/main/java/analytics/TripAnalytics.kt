/*
 * Two extension functions on FirebaseTracker each log one analytics event: one for trip creation
 * and one for quote requests. Each packs its arguments into a Bundle with bundleOf under fixed
 * keys. Date-times and network results are stored as their toString text, and the other values are
 * stored as given.
 */
package analytics

import androidx.core.os.bundleOf
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.request.CreateTripRequest
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import com.raltatia.core.analytics.FirebaseTracker
import app.network2.NetworkResult
import org.joda.time.DateTime

/**
 * Logs "createTrip" from the request fields, the initial result's string form, and the isComplete
 * flag.
 */
fun FirebaseTracker.trackCreateTrip(
    request: CreateTripRequest,
    initialResult: NetworkResult<Trip>,
    isComplete: Boolean
) {
    logEvent("createTrip", bundleOf(
        "car_id" to request.carId,
        "starts_at" to request.startsAt.toString(),
        "ends_at" to request.endsAt.toString(),
        "renter_id" to request.renterId,
        "protection_plan_type" to request.protectionPlanType,
        "quoteHash" to request.quoteHash,
        "promoCode" to request.promoCode,
        "use" to request.use,
        "initialResult" to initialResult.toString(),
        "isComplete" to isComplete
    ))
}

/**
 * promoCode is typed Any? and goes straight into bundleOf, which accepts null but throws
 * IllegalArgumentException for a value type a Bundle cannot hold.
 */
fun FirebaseTracker.trackCreateQuote(
    startTime: DateTime,
    endTime: DateTime,
    carId: String,
    use: String,
    protectionPlanType: String?,
    promoCode: Any?,
    result: NetworkResult<TripQuotesResponse>
) {
    logEvent("createQuote", bundleOf(
        "car_id" to carId,
        "starts_at" to startTime.toString(),
        "ends_at" to endTime.toString(),
        "protection_plan_type" to protectionPlanType,
        "promoCode" to promoCode,
        "use" to use,
        "result" to result.toString()
    ))
}
