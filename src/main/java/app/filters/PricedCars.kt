package app.filters

import com.raltatia.network.model.SearchResult

/**
 * Container for SearchResults.
 * Provides memoized utility methods to calculate min and max car values
 */
data class PricedCars(val cars: List<SearchResult> = ArrayList()) {

    /** List of totalPrices values in [cars]. */
    private val totalPrices: List<Float> by lazy {
        // Cars without total_price are skipped, so the total min and max are null when no car has
        // one. For example, prices null, 12 and 30 give min 12 and max 30.
        ArrayList<Float>().also {
            cars.forEach { car ->
                if (car.total_price != null) {
                    it.add(car.total_price!!)
                }
            }
        }
    }
    /** List of hourlyPrices values in [cars]. */
    private val hourlyPrices: List<Float> by lazy {
        // Filtered separately from totalPrices, so hourly and total extremes may come from
        // different cars.
        ArrayList<Float>().also {
            cars.forEach { car ->
                if (car.price_hourly != null) {
                    it.add(car.price_hourly!!)
                }
            }
        }
    }
    /** Max value in [totalPrices]. */
    val maxTotalPrice: Float? by lazy { totalPrices.maxOrNull() }
    /** Min value in [totalPrices]. */
    val minTotalPrice: Float? by lazy { totalPrices.minOrNull() }
    /** Max value in [hourlyPrices]. */
    val maxHourlyPrice: Float? by lazy { hourlyPrices.maxOrNull() }
    /** Min value in [hourlyPrices]. */
    val minHourlyPrice: Float? by lazy { hourlyPrices.minOrNull() }
    /** How many cars in [cars]. */
    val carCount: Int get() = cars.size
    /** True if [cars] is empty. */
    val isEmpty: Boolean get() = cars.isEmpty()
}
