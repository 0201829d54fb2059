/*
 * Wraps the trip-creation API in suspend calls. createTrip posts a request and getTrip fetches one
 * trip by id, and each result comes back as a NetworkResult from
 * NetworkCoroutineUtil.coroutineApiCall.
 */
package app.repo2

import api.ApiServices
import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult
import com.raltatia.api_getaround.api.CreateTripApi
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.request.CreateTripRequest
import javax.inject.Inject

class CreateTripRepo @Inject constructor(retrofitProvider: ApiServices) {

    private val createTripApi = retrofitProvider.swaggerService.create(CreateTripApi::class.java)

    /**
     * Without an explicit fields value, the response is limited to id, status, error and error_id.
     */
    suspend fun createTrip(request: CreateTripRequest,
                           fields: String = "id,status,error,error_id"
           ): NetworkResult<Trip> =
            NetworkCoroutineUtil.coroutineApiCall {createTripApi.createTrip(xFields = fields, request = request)}

    suspend fun getTrip(tripId: String, fields: String): NetworkResult<Trip> =
            NetworkCoroutineUtil.coroutineApiCall { createTripApi.get(fields = fields, tripId = tripId) }

}
