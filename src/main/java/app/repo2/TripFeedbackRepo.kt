package app.repo2

import api.ApiServices
import com.raltatia.api_getaround.api.TripFeedbackApi
import com.raltatia.api_getaround.model.request.DaldaLinRequest
import com.raltatia.api_getaround.model.request.RenterFeedbackRequest
import com.raltatia.api_getaround.model.response.TripDaldaLinResponse
import com.raltatia.api_getaround.model.response.TripRenterFeedbackResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class TripFeedbackRepo @Inject constructor(private val rxRetrofitProvider: ApiServices) {

    /**
     * A fresh API proxy is created on every call.
     */
    private fun tripFeedbackApi()= rxRetrofitProvider.swaggerService.create(TripFeedbackApi::class.java)

    /**
     * Creates the owner feedback for a trip.
     *
     * @param request DaldaLinRequest
     * @param tripId trip id
     * @param xField x fields
     */
    fun createDaldaLin(
        tripId: String,
        request: DaldaLinRequest,
        xField: String
    ): Single<TripDaldaLinResponse> {
        // subscribeOn runs the request on Schedulers.io() whatever thread subscribes. Results also
        // arrive there unless the caller adds observeOn.
        return tripFeedbackApi().createDaldaLin(
            xFields = xField,
            tripId = tripId,
            feedback = request
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Creates the renter feedback.
     *
     * @param request RenterFeedbackRequest, the renter feedback
     * @param tripId renter trip id
     * @param xField x fields parameter
     */
    fun createRenterFeedback(
        tripId: String,
        request: RenterFeedbackRequest,
        xField: String
    ): Single<TripRenterFeedbackResponse> {
        // The threading matches createDaldaLin: the request runs on the IO scheduler.
        return tripFeedbackApi().createRenterFeedback(
            xFields = xField,
            tripId = tripId,
            feedback = request
        ).subscribeOn(Schedulers.io())
    }
}
