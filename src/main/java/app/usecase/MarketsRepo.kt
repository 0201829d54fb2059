/*
 * Loads the market list from the remote API and supplies it through CachingRepo's fetch hook. A
 * second overload sends a field mask. Both run the call through coroutineApiCall and unwrap the
 * NetworkResult, turning each non-success state into a thrown exception.
 */
package app.usecase

import api.ApiServices
import app.network2.NetworkResult
import app.network2.coroutineApiCall
import app.repo.CachingRepo
import com.raltatia.api_getaround.api.MarketsApi
import com.raltatia.api_getaround.model.Market
import com.raltatia.api_getaround.model.response.MarketsResponse
import javax.inject.Inject

class MarketsRepo @Inject constructor(retrofitProvider: ApiServices) : CachingRepo<List<Market>>() {

    private val marketsApi = retrofitProvider.swaggerService.create(MarketsApi::class.java)

    /**
     * A Success with a null body or null items throws NullPointerException. Callers must catch
     * these exceptions, as NewMarketsUseCase does.
     */
    private fun extractMarkets(result: NetworkResult<MarketsResponse>): List<Market> =
        when (result) {
            is NetworkResult.Success -> result.value?.items ?: throw NullPointerException()
            is NetworkResult.Error -> throw Exception("SwaggerError Error : ${result.error}")
            is NetworkResult.Loading -> throw Exception("Network Error")
            is NetworkResult.AuthError -> throw Exception("AuthError Error : ${result.error}")
            is NetworkResult.UnknownError -> throw Exception("Unknown error")
        }

    override suspend fun fetch(): List<Market> =
        extractMarkets(coroutineApiCall { marketsApi.list() })

    /**
     * Unwraps the result the same way as fetch(), but the list call is given the xFields mask.
     */
    suspend fun fetch(xFields: String): List<Market> =
        extractMarkets(coroutineApiCall { marketsApi.list(xFields = xFields) })
}
