/*
 * Wraps the Tesla vendor endpoints. getAuthUrl leaves result mapping to coroutineApiCall, while
 * postAuthUrl turns the raw response into a CompletableNetworkResult itself.
 */
package app.repo2

import api.ApiServices
import app.network2.CompletableNetworkResult
import app.network2.NetworkResult
import app.network2.coroutineApiCall
import com.raltatia.api_getaround.api.Vendors
import com.raltatia.api_getaround.model.request.TeslaAuthUrlRequest
import com.raltatia.api_getaround.model.response.TeslaAuthUrlResponse
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.core.network.error.SwaggerError
import javax.inject.Inject

class TeslaVendorRepo @Inject constructor(
    retrofitProvider: ApiServices,
) {
    private val vendors = retrofitProvider.swaggerService.create(Vendors::class.java)

    suspend fun getAuthUrl(tripId: String): NetworkResult<TeslaAuthUrlResponse> {
        return coroutineApiCall { vendors.getTeslaAuthUrl(tripId) }
    }

    suspend fun postAuthUrl(carId: String, url: String): CompletableNetworkResult {
        try {
            val response = vendors.postTeslaAuthUrl(carId, TeslaAuthUrlRequest(url))
            // Checks run in order. Any success wins; then a 401 becomes AuthError, whose body may
            // be null; then any other response carrying an error body becomes Error. A failed
            // response without an error body falls through to UnknownError.
            return when {
                response.isSuccessful() -> return CompletableNetworkResult.Success
                response.code() == 401 -> CompletableNetworkResult.AuthError(SwaggerError.getBody(response))
                response.errorBody() != null -> CompletableNetworkResult.Error(SwaggerError.getBody(response)!!)
                else -> return CompletableNetworkResult.UnknownError(Exception("Unknown Error"))
            }
        } catch (e: NoNetworkException) {
            // A missing connection is reported as Idle rather than as an error, before the general
            // catch can take it.
            return CompletableNetworkResult.Idle
        } catch (e: Exception) {
            return CompletableNetworkResult.UnknownError(e)
        }
    }
}
