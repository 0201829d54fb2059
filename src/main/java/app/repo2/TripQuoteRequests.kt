package app.repo2

import api.ApiServices
import app.auth2.AuthRxTransformers
import com.raltatia.api_getaround.api.TripApi
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.request.TripQuotesRequestBody
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import io.reactivex.Single
import org.joda.time.DateTime
import java.util.Locale
import javax.inject.Inject

class TripQuoteRequests @Inject constructor(private val retrofitProvider: ApiServices) {
    companion object {
    }

    /**
     * renterId and use are required parameters, yet a blank value for either is sent as null;
     * xFields defaults to "*".
     */
    fun createTripQuotes(carId: String,
                         startsAt: DateTime,
                         endsAt: DateTime,
                         renterId: String,
                         use: String,
                         age: Int? = null,
                         damageReductionType: String? = null,
                         promoCode: String? = null,
                         rebookedTripId: String? = null,
                         renterStatement: TripRenterStatement? = null,
                         paymentCardId: String? = null,
                         xFields: String = "*" // Take xfields as a parameter and give it a default value
                         ): Single<TripQuotesResponse> {
        // Blank promoCode, rebookedTripId and damageReductionType become null, while paymentCardId
        // and renterStatement pass through as given. damageReductionType and use are uppercased
        // with the root locale, and carId "123-4" is sent as "123".
        return getTripApi()
                .createTripQuotes(xFields = xFields, request = TripQuotesRequestBody(
                        carId = baseCarId(carId),
                        endsAt = endsAt,
                        startsAt = startsAt,
                        age = age,
                        protectionPlanType = if (damageReductionType.isNullOrBlank()) null else damageReductionType.uppercase(Locale.ROOT),
                        promoCode = if (promoCode.isNullOrBlank()) null else promoCode,
                        rebookedFromTripId = if (rebookedTripId.isNullOrBlank()) null else rebookedTripId,
                        renter_id = if (renterId.isBlank()) null else renterId,
                        renterStatement = renterStatement,
                        payment_card_id = paymentCardId,
                        use = if (use.isBlank()) null else use.uppercase(Locale.ROOT)
                ))
                .compose(AuthRxTransformers.singleIoToMain())
    }
    private fun getTripApi() = retrofitProvider.swaggerService.create(TripApi::class.java)
    // Keeps only the part of the car id before the first '-'
    private fun baseCarId(carId: String) =
            if (carId.contains("-")) carId.split("-")[0]
            else carId
}
