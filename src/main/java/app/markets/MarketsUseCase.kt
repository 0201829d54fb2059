/*
 * Answers market questions by reading markets from the injected repository on the IO dispatcher
 * and turning failures into null or an error result instead of letting exceptions escape.
 */
package app.markets

import android.location.Location
import app.network2.NetworkResult
import com.raltatia.api_getaround.model.Market
import com.google.android.gms.maps.model.LatLng
import app.common.CoroutineDispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Stores useful business functions related to markets.
 */
class MarketsUseCase @Inject constructor (
    private val marketsRepo: MarketsRepository,
    private val dispatchers: CoroutineDispatchers,
) {

    /**
     * Find the market that contains the given location. If none are found, null is returned.
     */
    suspend fun findByLocation(location: Location): Market? =
        withContext(dispatchers.io()) {
            // Converts the platform Location to a LatLng and reuses the LatLng overload.
            findByLocation(LatLng(location.latitude, location.longitude))
        }

    suspend fun findByLocation(latLng: LatLng): Market? =
        withContext(dispatchers.io()) {
            try {
                // Uses the default refresh of false; any non-Success result gives null, which
                // looks the same as a location outside every market's radius.
                val markets = marketsRepo.list()
                (markets as? NetworkResult.Success)?.value?.findContaining(latLng)
            } catch (e: Exception) {
                null
            }
        }

    suspend fun listAll() =
        withContext(dispatchers.io()) {
            try {
                marketsRepo.list(false)
            } catch (e: Exception) {
                NetworkResult.UnknownError(Exception("Unknown"))
            }
        }
}
