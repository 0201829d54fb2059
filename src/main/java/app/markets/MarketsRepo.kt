/*
 * Fetches the market list from the markets API and serves it through the MarketsRepository
 * contract, with caching left to the inherited CachingRepo. list passes its refresh flag to the
 * inherited get. fetch makes the actual API call and reduces the wrapped response to plain
 * markets. It throws for every result that is not a Success.
 */
package app.markets

import api.ApiServices
import app.network2.NetworkResult
import app.network2.coroutineApiCall
import app.repo.CachingRepo
import com.raltatia.api_getaround.api.MarketsApi
import com.raltatia.api_getaround.model.Market
import com.raltatia.api_getaround.model.response.MarketsResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Calls the markets API and reduces the raw responses to the list of markets.
 */
@Singleton
class MarketsRepo @Inject constructor(retrofitProvider: ApiServices) : CachingRepo<List<Market>>(), MarketsRepository {

    private val marketsApi = retrofitProvider.swaggerService.create(MarketsApi::class.java)

    override suspend fun list(refresh: Boolean): NetworkResult<List<Market>>  = get(refresh)

    override suspend fun fetch(): List<Market> {
        // Call the API.
        val result = coroutineApiCall {
            marketsApi.list()
        }
        // Extract just that which is required and unboxed.
        return toMarkets(result)
    }

    private fun toMarkets(result: NetworkResult<MarketsResponse>): List<Market> {
        return when(result) {
            is NetworkResult.Success -> {
                // A Success with no body or no items throws instead of yielding an empty list.
                result.value?.items ?: throw NullPointerException()
            }
            is NetworkResult.Error -> {
                throw Exception("SwaggerError Error : ${result.error}")
            }
            is NetworkResult.Loading -> {
                // Loading is treated as a failure here, since fetch must return a final list.
                throw Exception("Network Error")
            }
            is NetworkResult.AuthError -> {
                throw Exception("AuthError Error : ${result.error}")
            }
            is NetworkResult.UnknownError -> {
                throw Exception("Unknown error")
            }
        }
    }

}
