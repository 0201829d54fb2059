/*
 * Finds which market covers a coordinate by loading markets from MarketsRepo and returning the
 * first one whose center lies within its radius of the point. Failures are logged and returned as
 * null, so null means either that no market covers the point or that the load failed.
 */
package app.usecase

import com.google.maps.android.SphericalUtil
import logging.AppLogger
import com.raltatia.api_getaround.model.Market
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject

class NewMarketsUseCase @Inject constructor(
    private val repo: MarketsRepo
) {

    private fun isWithinRadius(market: Market, latLng: LatLng): Boolean {
        // Radius 10 miles gives a 16093.4 m limit: a point 16.0 km away matches, and one 16.2 km
        // away does not.
        val distance = SphericalUtil.computeDistanceBetween(latLng, market.latLng())
        // The market radius is given in miles; compare in meters
        return distance <= market.radius * 1609.34f
    }

    /**
     * When market circles overlap, list order decides and the earliest match wins.
     */
    private fun findFirstContaining(markets: List<Market>, latLng: LatLng): Market? =
        markets.firstOrNull { isWithinRadius(it, latLng) }

    /**
     * A missing center component falls back to 0.0, the same fallback that marketBounds uses.
     */
    private fun Market.latLng(): LatLng =
        LatLng(center?.lat?.toDouble() ?: 0.0, center?.lon?.toDouble() ?: 0.0)

    suspend fun findMarketByLatLng(latitude: Double, longitude: Double, xFields: String? = null): Market? {
        try {
            val markets = if (xFields != null) repo.fetch(xFields) else repo.fetch()
            val targetMarket = findFirstContaining(markets, LatLng(latitude, longitude))
            AppLogger.log("market = $targetMarket")
            return targetMarket
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

        return null
    }

    /**
     * Requests only center, radius and abbreviation, which is enough for the radius test.
     */
    suspend fun findMarketAt(latitude: Double, longitude: Double): Market? =
        findMarketByLatLng(
            latitude,
            longitude,
            xFields = "items{center{lat,lon},radius_miles,abbreviation}"
        )

    companion object
}
