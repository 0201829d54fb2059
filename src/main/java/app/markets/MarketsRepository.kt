package app.markets

import app.network2.NetworkResult
import com.raltatia.api_getaround.model.Market

/**
 * Provides the list of markets.
 */
interface MarketsRepository {
    /**
     * Callers that omit refresh pass false; failures come back as result types.
     */
    suspend fun list(refresh: Boolean = false): NetworkResult<List<Market>>
}
