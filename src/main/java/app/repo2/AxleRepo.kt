/*
 * Fetches an authorization URL for a user through the Axle vendors API, returning it wrapped in a
 * NetworkResult.
 */
package app.repo2

import api.ApiServices
import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult
import com.raltatia.api_getaround.api.AxleVendorsApi
import com.raltatia.api_getaround.model.response.AxleAuthUrlResponse
import javax.inject.Inject

class AxleRepo @Inject constructor(retrofitProvider: ApiServices) {

    /**
     * Built once per repository instance from the swagger service and reused for every call.
     */
    private val axleVendorsApi = retrofitProvider.swaggerService.create(AxleVendorsApi::class.java)

    suspend fun getAuthUrl(userId: String): NetworkResult<AxleAuthUrlResponse> {
        return  NetworkCoroutineUtil.coroutineApiCall {
            axleVendorsApi.getAxleAuthUri(userId)
        }
    }
}
