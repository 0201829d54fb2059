/*
 * Caches booking limits per zone, keyed by country and postcode, from markets loaded through
 * MarketRepo. When nothing matches, it falls back to 60 lead days and 28 booking days.
 * fetchMarkets flattens every market's zones into the map and stamps the fetch time.
 * refreshIfExpired fetches only when no fetch has succeeded yet or when six hours have passed.
 * getZone and zoneLimitsForCars only read the map. Entries are added or overwritten but never
 * removed.
 */
package app.di2

import android.os.SystemClock
import android.util.Pair
import app.booking.BookingParams
import app.network2.RetrofitCallback
import app.repo2.MarketRepo
import com.raltatia.api_old.getaround3.model.data.Market
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.network.model.SearchResult
import org.joda.time.Duration
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MarketZoneCache @Inject constructor(private val marketsRepo: MarketRepo) {

    private val defaultZone = BookingParams(max_lead_duration_days = 60f, max_booking_duration_days = 28f)
    /**
     * android.util.Pair compares both elements for equality, so a newly created key finds an entry
     * stored under equal strings.
     */
    private val zonesByPostcode = LinkedHashMap<Pair<String?, String?>, BookingParams>()
    /**
     * Zero means no fetch has succeeded yet, and isCacheExpired treats it as expired.
     */
    private var lastFetchTime = 0L

    private fun storeZones(markets: List<Market>?) {
        if (markets == null) return
        for (market in markets) {
            val country = market.country
            for (z in market.zones) {
                val zone =
                    BookingParams(
                        max_lead_duration_days = z.max_lead_duration_days.toFloat(),
                        max_booking_duration_days = z.max_booking_duration_days.toFloat(),
                    )
                // Zones without postcodes add nothing. A postcode repeated under the same country
                // keeps the last zone seen.
                if (z.postcodes == null) continue
                for (pc in z.postcodes) {
                    val key = Pair.create(country, pc)
                    zonesByPostcode[key] = zone
                }
            }
        }
    }

    /**
     * elapsedRealtime is unaffected by wall-clock changes. A fetch at 1,000 ms expires once the
     * clock passes 21,601,000 ms.
     */
    private fun isCacheExpired() = lastFetchTime == 0L ||
        lastFetchTime + CACHE_LENGTH_MILLIS < SystemClock.elapsedRealtime()

    private fun findZone(country: String?, postcode: String?) =
        when {
            // If only one value is null, the lookup still runs: (null, "X") matches only an entry
            // stored with a null country.
            country == null && postcode == null -> defaultZone
            else -> {
                val key = Pair.create(country, postcode)
                if (zonesByPostcode.containsKey(key)) zonesByPostcode[key] else defaultZone
            }
        }

    /**
     * The map lookup is nullable, and the elvis operator makes the return type non-null.
     */
    fun getZone(country: String?, postcode: String?) = findZone(country, postcode)
        ?: defaultZone

    fun refreshIfExpired(callback: RetrofitCallback<Boolean?>?) {
        if (isCacheExpired()) {
            fetchMarkets(callback)
        } else {
            // When the cache is still fresh, the callback succeeds immediately without a network
            // call.
            callback?.success(true)
        }
    }

    fun fetchMarkets(callback: RetrofitCallback<Boolean?>?) {
        marketsRepo.listMarkets(
            object : RetrofitCallback<List<Market>?> {
                override fun success(markets: List<Market>?) {
                    storeZones(markets)
                    // The timestamp is set only on success, so after a failure the next
                    // refreshIfExpired tries again. A null market list still counts as a success.
                    lastFetchTime = SystemClock.elapsedRealtime()
                    callback?.success(true)
                }

                override fun failure(restError: RetrofitError) {
                    callback?.failure(restError)
                }
            },
        )
    }

    /**
     * Gets the booking length limits for a list of cars. Booking limits depend on zone.
     * This function will get the overall limit a user can book.
     */
    fun zoneLimitsForCars(cars: List<SearchResult>?): BookingParams {
        // A null or empty list gets the default limits.
        if (cars == null || cars.isEmpty()) return defaultZone

        // High defaults to ensure we find a lower value
        var max_lead = Duration.standardDays(9999.toLong())
        // Both limits start at 9999 days so that any real zone limit is shorter.
        var max_duration = Duration.standardDays(9999.toLong())
        // Find the minimum max zone limits
        for (car in cars) {
            // The car's 25th and 26th components are passed as getZone's country and postcode.
            val zone = getZone(car.component25(), car.component26())
            if (zone.maxLeadDuration.isShorterThan(max_lead)) {
                max_lead = zone.maxLeadDuration
            }
            if (zone.maxBookingDuration.isShorterThan(max_duration)) {
                max_duration = zone.maxBookingDuration
            }
        }

        // Each limit is the minimum on its own, and the two may come from different cars. For
        // example, zones (60, 28) and (30, 40) give 30 lead days and 28 booking days.
        return BookingParams(max_lead, max_duration)
    }

    companion object {
        /**
         * 21,600,000 ms is six hours.
         */
        private const val CACHE_LENGTH_MILLIS = 21600000L
    }
}
