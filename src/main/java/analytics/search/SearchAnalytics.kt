/*
 * Builds analytics actions for the car search flow: each public function returns a lambda taking
 * an AnalyticsManager, and nothing is sent until that lambda is invoked. Screen button events go
 * through trackEvent, with a TrackingEvent subclass fixing the context for each screen. Products
 * search tracking stores the trip start and end in this object's shared state, and later product
 * click events read it back. trackProductsSearched must therefore be called before productClicked
 * for the click to carry trip times and a duration. The search action also sets the manager's
 * sessionUuid to the search id.
 */
package analytics.search

import app.ext.filterNonNullValues
import app.ext.toDecimalHours
import app.ext.toInterval
import app.filters.CarCategory
import app.filters.CategorizedCars
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.CommerceEvent
import com.raltatia.core.analytics.Trackable
import com.raltatia.network.model.SearchResponse
import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.segment.analytics.ValueMap
import timber.log.Timber
import org.joda.time.DateTime
import util.date.DateFormats
import java.util.UUID

object SearchAnalytics {
    /**
     * Every date property built in this object is printed with this one formatter, so saved trip
     * times and searched times share a format.
     */
    private val formatter = DateFormats.isoUtcFormatter

    // Trip times of the last products search, sent along with product clicks
    private var startDate: DateTime? = null
    /**
     * Both are assigned when trackProductsSearched is called, not when its returned action runs.
     * They stay null until the first search, and productClicked then gets a null duration.
     */
    private var endDate: DateTime? = null

    fun formatDateTime(dateTime: DateTime): String {
        return formatter.print(dateTime)
    }

    /**
     * value is the string sent as the interface property; productClicked always sends Map's value.
     */
    enum class ResultsView(val value: String) {
        Map("MAP"),
        List("LIST")
    }

    /**
     * The event name is always "Button Clicked", and the given name travels in the "name"
     * property. Because properties are added with plus, a caller key named "context" or "name"
     * replaces the fixed one. For example, FilterEvents.cancelClicked() sends context "Filters"
     * and name "Cancel".
     */
    fun trackEvent(
        context: String,
        name: String,
        properties: Map<String, Any>,
    ): (AnalyticsManager) -> Unit = { analytics ->
        val allProperties = mutableMapOf(
            "context" to context,
            "name" to name,
        )
            .plus(properties)
        val event = Trackable.Default(
            name = "Button Clicked",
            properties = allProperties
        )
        Timber.d("trackButtonClick($event)")
        analytics.track(event)
    }

    /**
     * Binds one context name so subclasses pass only the event name. track returns the unsent
     * action from trackEvent.
     */
    abstract class TrackingEvent(private val trackingContextName: String) {
        fun track(eventName: String, properties: Map<String, Any> = emptyMap()) =
            trackEvent(trackingContextName, eventName, properties)
    }

    object SearchEvents : TrackingEvent(trackingContextName = "Search") {
        /**
         * A null category makes the returned action do nothing.
         */
        fun carCategorySelected(carCategory: CarCategory?) = { analytics: AnalyticsManager ->
            if (carCategory != null) {
                // track only builds an action, so it is invoked here with the same manager to
                // actually send it.
                track(
                    "Car Category",
                    mapOf(
                        "type" to carCategory.id
                    )
                )(analytics)
            }
        }

        fun filtersClicked() = track("Filters")

        fun locationAndTimeClicked() = track("Location and Time Search")
    }

    object FilterEvents : TrackingEvent("Filters") {
        fun cancelClicked() = track("Cancel")

        fun resetClicked() = track("Reset")

        fun viewResultsClicked() = track("View Results")
    }

    object TripTimeEvents : TrackingEvent("Set Trip Time") {
        fun cancelClicked() = track("Cancel")

        /**
         * Both deltas use DateTime.now() at the moment saveTripTime is called. They measure the
         * same span from now to the start, once in whole hours and once in whole days. For
         * example, a start 30 hours ahead gives 30 and 1.
         */
        fun saveTripTime(times: BookingTimes) = track(
            eventName = "Save",
            properties = mapOf(
                "start_time" to formatDateTime(times.startTime),
                "end_time" to formatDateTime(times.endTime),
                "duration" to times.duration.hours,
                "start_time_hours_delta" to
                    DateTime.now().toInterval(times.startTime).standardHours,
                "start_time_days_delta" to
                    DateTime.now().toInterval(times.startTime).standardDays,
            )
        )
    }

    object ProductsSearchedEvents {
        /**
         * search_id defaults to a new random UUID for each instance, so two searches get different
         * ids unless the caller passes one.
         */
        data class ProductsSearchedAnalyticsData(
            val response: SearchResponse,
            val searchCenter: LatLng?,
            val viewport: LatLngBounds?,
            val startAt: DateTime?,
            val endAt: DateTime?,
            val use: String?,
            val automaticSearch: Boolean?,
            val search_id: UUID = UUID.randomUUID(),
            val carCategory: CarCategory?,
        ) {
            /**
             * Null when no search center was given. The longitude below is null in exactly the
             * same cases.
             */
            val searchCenterLatitude = searchCenter?.latitude

            val searchCenterLongitude = searchCenter?.longitude
        }

        /**
         * Called once per search. The returned action first records the search completed event,
         * then sends the products searched commerce event.
         */
        fun trackProductsSearched(productsSearchedData: ProductsSearchedAnalyticsData): (AnalyticsManager) -> Unit {
            startDate = productsSearchedData.startAt
            endDate = productsSearchedData.endAt
            return { analytics: AnalyticsManager ->
                analytics.recordEvent(AnalyticsEvent.SEARCH_CAR_SEARCH_PROCESS_COMPLETED)
                val properties = hashMapOf<String, Any?>().apply {
                    // A missing category becomes an empty id rather than dropping the key.
                    this["car_category"] =
                        productsSearchedData.carCategory?.id.orEmpty()
                    this["start_at"] =
                        productsSearchedData.startAt?.let { formatDateTime(it) }
                    this["end_at"] =
                        productsSearchedData.endAt?.let { formatDateTime(it) }
                    this["use"] =
                        productsSearchedData.use?.uppercase()
                    // A null automaticSearch counts as false.
                    this["automatic"] =
                        productsSearchedData.automaticSearch == true
                    // Overwrites the manager's session id on every search, so events sent
                    // afterward share this search's id. The property is then read back from the
                    // manager so it matches.
                    analytics.sessionUuid = productsSearchedData.search_id
                    this["search_id"] = analytics.sessionUuid
                    // Sends the viewport as nested northeast and southwest corner maps, and only
                    // when a viewport exists.
                    productsSearchedData.viewport?.let {
                        val northEast = mapOf(
                            "latitude" to it.northeast.latitude,
                            "longitude" to it.northeast.longitude,
                        )
                        val southwest = mapOf(
                            "latitude" to it.southwest.latitude,
                            "longitude" to it.southwest.longitude,
                        )
                        this["viewport"] =
                            mapOf(
                                "northeast" to northEast,
                                "southwest" to southwest,
                            )
                    }
                    // Both coordinates come from the same searchCenter, so they are either both
                    // set or both null. search_location and area receive the same map.
                    if (productsSearchedData.searchCenterLatitude != null &&
                        productsSearchedData.searchCenterLongitude != null
                    ) {
                        val searchLocation = mapOf<String, Any?>(
                            "latitude" to
                                productsSearchedData.searchCenterLatitude,
                            "longitude" to
                                productsSearchedData.searchCenterLongitude,
                        )
                        this["search_location"] = searchLocation
                        this["area"] = searchLocation
                    }
                    // Both counts are set only when cars is non-null. A car with a null distance
                    // never counts as nearby. For example, distances 0.1, 0.3 and null give
                    // count_results 3 and count_nearby_results 1.
                    productsSearchedData.response.cars?.let { cars ->
                        this["count_results"] = cars.size
                        // Nearby results have a known distance of at most 0.25
                        this["count_nearby_results"] =
                            cars.count { carWithCategory ->
                                carWithCategory.distance?.let { it.toFloat() <= 0.25F } == true
                            }
                    }
                }
                val commerceEvent = Trackable.Default(
                    CommerceEvent.PRODUCTS_SEARCHED.eventName,
                    properties.filterNonNullValues()
                )
                analytics.track(commerceEvent)
            }
        }
    }

    object CategorizedResultsEvents {
        enum class ResultsDisplayMode(val value: String) {
            Map("MAP"),
            List("LIST")
        }

        /**
         * count_displayed counts allCars, while results_by_car_category maps each category id to
         * its own count. Categories sharing an id collapse under associate, with the last one
         * winning.
         */
        private fun resultsDisplayedAction(
            categorizedCars: CategorizedCars,
            carCategory: CarCategory?,
            mode: ResultsDisplayMode
        ) = { analytics: AnalyticsManager ->
            val commerceEvent = Trackable.Default(
                name = "Product Search Results Displayed",
                properties = mapOf(
                    "interface" to
                        mode.value,
                    "count_displayed" to
                        categorizedCars.allCars.cars.size,
                    "car_category" to
                        carCategory?.id.orEmpty(),
                    "results_by_car_category" to ValueMap(
                        categorizedCars.categories.associate {
                            it.id to categorizedCars.countCars(
                                it
                            )
                        }
                    )
                )
            )
            analytics.track(commerceEvent)
        }

        /**
         * Exposes only the map mode of the shared builder.
         */
        fun mapResultsDisplayed(categorizedCars: CategorizedCars, carCategory: CarCategory?) = resultsDisplayedAction(
            categorizedCars,
            carCategory,
            ResultsDisplayMode.Map
        )
    }

    object ProductClickEvents {
        /**
         * The trip times and duration come from the last tracked products search rather than from
         * the arguments. position is passed through as given by the caller.
         */
        fun productClicked(
            result: SearchResult,
            position: Int,
            userId: String?,
            use: String
        ): (AnalyticsManager) -> Unit = { analytics ->
            val properties = mutableMapOf<String, Any?>().apply {
                this["interface"] = ResultsView.Map.value
                this["product_id"] = result.car_id
                this["name"] = result.car_name
                this["price"] = result.price_hourly
                this["brand"] = result.make
                this["model"] = result.model
                // year is converted with toInt before sending.
                this["year"] = result.year?.toInt()
                this["url"] =
                    "https://legacy.www.carsharing.example/${result.car_name}"
                this["image_url"] = result.car_photo_v2
                this["user_id"] = userId
                this["position"] = position
                this["start_at"] = startDate
                this["end_at"] = endDate
                this["duration"] = computeDuration(startDate, endDate)
                this["use"] = use.uppercase()
            }
            val event = Trackable.Default(
                "Product Clicked",
                properties.filterNonNullValues()
            )
            analytics.track(event)
        }

        /**
         * Returns null when either time is missing. Any exception from building the interval or
         * converting it is logged and turned into null, so the click event is still sent without a
         * duration.
         */
        private fun computeDuration(
            startTime: DateTime?,
            endTime: DateTime?
        ): Double? = if (startTime != null && endTime != null) {
            try {
                startTime
                    .toInterval(endTime)
                    .toDecimalHours(15)
            } catch (e: Exception) {
                Timber.w(e, "Cannot infer duration")
                null
            }
        } else {
            null
        }
    }
}
