/*
 * Turns search-screen taps and search outcomes into analytics events, all sent through the
 * injected analytics manager. Most methods make a single call, either recordEvent with an
 * AnalyticsEvent constant and an optional AnalyticsProperty map, or track with a Trackable built
 * from a literal name and string-keyed properties. The result, product-click and products-searched
 * events build richer property maps, using calculateDuration for trip length.
 * trackProductsSearched also writes the search id into the manager's sessionUuid and reads it back
 * for its own properties.
 */
package app.analytics2

import javax.inject.Inject
import app.common2.AppConstants
import app.ext.filterNonNullValues
import app.ext.toDecimalHours
import app.ext.toInterval
import app.featureflags.LaunchDarklyManager
import com.raltatia.activity.search.ProductsSearchedAnalyticsData
import com.raltatia.activity.search.SearchFilters
import com.raltatia.activity.search.SearchSuggestion
import com.raltatia.api_old.getaround3.model.data.City
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.TrackableAnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.Trackable
import com.raltatia.core.analytics.CommerceEvent
import com.raltatia.network.model.SearchResult
import com.google.android.gms.maps.model.LatLngBounds
import com.segment.analytics.Properties
import com.segment.analytics.ValueMap
import logging.AppLogger
import org.joda.time.DateTime

class SearchAnalyticsTracker @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val launchDarklyManager: LaunchDarklyManager
) {

    /**
     * Yields null when either bound is missing, or when building the interval or converting it
     * throws. The exception is logged, so the caller still sends its event, just with a null
     * duration. The 15 is passed through unchanged to toDecimalHours.
     */
    private fun calculateDuration(startTime: DateTime?, endTime: DateTime?): Double? {
        return if (startTime != null && endTime != null) {
            try {
                startTime.toInterval(endTime).toDecimalHours(15)
            } catch (e: Exception) {
                AppLogger.e(e, "Cannot infer duration")
                null
            }
        } else {
            null
        }
    }

    /**
     * Shared by the list and map variants, which differ only in the interface value.
     * count_displayed is the list size, so an empty result list is reported as 0.
     */
    private fun trackResultsDisplayed(list: List<SearchResult>, viewMode: ResultsViewMode) {
        analyticsManager.track(
            Trackable.Default(
                name = "Product Search Results Displayed",
                properties = mapOf(
                    Pair("interface", viewMode.value),
                    Pair("count_displayed", list.size)
                )
            )
        )
    }

    /**
     * trackProductsSearched records this same enum event, so calling both for one search records
     * it twice.
     */
    fun trackCarSearchCompleted() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_CAR_SEARCH_PROCESS_COMPLETED)
    }

    fun trackListResultsDisplayed(products: List<SearchResult>) {
        trackResultsDisplayed(products, ResultsViewMode.List)
    }

    fun trackMapResultsDisplayed(products: List<SearchResult>) {
        trackResultsDisplayed(products, ResultsViewMode.Map)
    }

    /**
     * Each filter left unset is reported as the literal "Any", and the parking flag becomes "Yes"
     * or "No". For example, a null maxSubtotalPrice gives "Any", while 50 gives "50".
     */
    fun trackSearchStarted(searchFilters: SearchFilters) {
        analyticsManager.recordEvent(
            AnalyticsEvent.SEARCH_CAR_SEARCH_PROCESS_STARTED,
            mutableMapOf(
                AnalyticsProperty.LOCATION to searchFilters.location.description,
                AnalyticsProperty.PRICE to (searchFilters.maxSubtotalPrice?.toString() ?: "Any"),
                AnalyticsProperty.CAR_MAKE to (searchFilters.currentMakeValues ?: "Any"),
                AnalyticsProperty.CAR_CATEGORY to (searchFilters.currentCategoryValues ?: "Any"),
                AnalyticsProperty.CAR_CLASS to (searchFilters.currentClassValues ?: "Any"),
                AnalyticsProperty.DEDICATED_PARKING to if (searchFilters.dedicatedParking) "Yes" else "No",
                AnalyticsProperty.TRANSMISSION to (searchFilters.transmission ?: "Any")
            ).apply {
                // The map is mutable so these can be added afterwards. Times are included only
                // when set, so an unset pickup or dropoff leaves the key absent instead of sending
                // a placeholder.
                searchFilters.pickup?.let { put(AnalyticsProperty.START_TIME, it.toString()) }
                searchFilters.dropoff?.let { put(AnalyticsProperty.RETURN_TIME, it.toString()) }
            }
        )
    }

    fun trackFiltersCancelTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_FILTERS_CANCEL_BUTTON_TAPPED)
    }

    fun trackSetLocationCancelTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_SET_LOCATION_CANCEL_BUTTON_TAPPED)
    }

    fun trackCityButtonTapped(city: City) {
        analyticsManager.recordEvent(
            AnalyticsEvent.SEARCH_CITY_BUTTON_TAPPED,
            HashMap<AnalyticsProperty, String>().apply {
                put(AnalyticsProperty.CITY_NAME, city.city)
            }
        )
    }

    fun trackDisplayAsListTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_DISPLAY_AS_LIST_BUTTON_TAPPED)
    }

    fun trackDisplayAsMapTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_DISPLAY_AS_MAP_BUTTON_TAPPED)
    }

    fun trackFiltersDoneTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_FILTERS_DONE_BUTTON_TAPPED)
    }

    fun trackDurationButtonTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_DURATION_BUTTON_TAPPED)
    }

    /**
     * Unlike the enum-based taps, this event and the end-time and trip-type events are named by
     * literal strings through Trackable.Default.
     */
    fun trackSearchThisAreaTapped() {
        analyticsManager.track(Trackable.Default(name = "Search - Search This Area Button Tapped"))
    }

    fun trackEndTimeButtonTapped() {
        analyticsManager.track(
            Trackable.Default(
                name = "Search - End Time Button Tapped"
            )
        )
    }

    fun trackLocationButtonTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_LOCATION_BUTTON_TAPPED)
    }

    /**
     * Built with the manager's currentScreen. car_id may be null here, so the map passes through
     * filterNonNullValues before setProperties.
     */
    fun trackMapPinTapped(result: SearchResult) {
        analyticsManager.track(
            TrackableAnalyticsEvent.Builder(
                AnalyticsEvent.SEARCH_MAP_RESULT_PIN_BUTTON_TAPPED,
                analyticsManager.currentScreen
            )
                .setProperties(
                    mapOf(
                        AnalyticsProperty.CAR_ID to result.car_id
                    ).filterNonNullValues()
                ).build()
        )
    }

    fun trackFiltersResetTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_FILTERS_RESET_BUTTON_TAPPED)
    }

    fun trackResultEntryTapped(result: SearchResult, index: Int) {
        analyticsManager.recordEvent(
            AnalyticsEvent.SEARCH_RESULT_ENTRY_BUTTON_TAPPED,
            mutableMapOf<AnalyticsProperty, String>().apply {
                // The !! throws a NullPointerException when the result has no car_id, and no event
                // is recorded.
                put(AnalyticsProperty.CAR_ID, result.car_id!!)
                // ENTRY_ID is one-based: the first row, index 0, is sent as "1".
                put(AnalyticsProperty.ENTRY_ID, (index + 1).toString())
            }
        )
    }

    /**
     * The whole suggestion object is serialised to one JSON string with the shared Gson instance,
     * rather than split into separate properties.
     */
    fun trackSearchSuggestionTapped(suggestion: SearchSuggestion) {
        analyticsManager.track(
            Trackable.Default(
                name = "Search - Search Suggestion Tapped",
                properties = mapOf(
                    "suggestion" to AppConstants.gson.toJson(suggestion)
                )
            )
        )
    }

    fun trackSetLocationAsCurrentTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_SET_LOCATION_AS_CURRENT_BUTTON_TAPPED)
    }

    fun trackStartTimeButtonTapped() {
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_START_TIME_BUTTON_TAPPED)
    }

    fun trackTripTypeButtonTapped() {
        analyticsManager.track(
            Trackable.Default(
                name = "Search - Trip Type Button Tapped"
            )
        )
    }

    fun trackProductClicked(
        result: SearchResult,
        position: Int,
        userId: String?,
        use: String,
        startAt: DateTime?,
        endAt: DateTime?,
    ) {
        // interface is always the Map view mode, whichever screen the tap came from. url is the
        // fixed base with car_name appended, and year is converted with toInt.
        analyticsManager.track(
            Trackable.Default(
                name = "Product Clicked",
                properties = mutableMapOf(
                    "interface" to ResultsViewMode.Map.value,
                    "product_id" to result.car_id,
                    "name" to result.car_name,
                    "price" to result.price_hourly,
                    "brand" to result.make,
                    "model" to result.model,
                    "year" to result.year?.toInt(),
                    "url" to "https://legacy.www.raltatia.com/" + result.car_name,
                    "image_url" to result.car_photo_v2,
                ).apply {
                    // These entries, added after the literal map, may hold null values. user_id,
                    // start_at and end_at come straight from the arguments.
                    put("user_id", userId)
                    put("position", position)
                    put("start_at", startAt)
                    put("end_at", endAt)
                    // duration is null unless both times are present and convertible; see
                    // calculateDuration.
                    put("duration", calculateDuration(startAt, endAt))
                    // use is upper-cased, so "personal" is sent as "PERSONAL".
                    put("use", use.uppercase())
                } as Map<String, Any>
            )
        )
    }

    fun trackProductsSearched(
        productsSearchedData: ProductsSearchedAnalyticsData
    ) {
        // This one call emits both the enum completion event and, at the end, the commerce
        // products-searched event.
        analyticsManager.recordEvent(AnalyticsEvent.SEARCH_CAR_SEARCH_PROCESS_COMPLETED)
        val properties: ValueMap = Properties()
        properties.put("user_id", productsSearchedData.user_id)
        properties.put("start_at", productsSearchedData.start_at)
        properties.put("end_at", productsSearchedData.end_at)
        properties.put("use", productsSearchedData.use?.uppercase())
        properties.put("automatic", productsSearchedData.automatic_search)
        // The search id is assigned to the manager first, then read back, so search_id carries
        // whatever the manager's sessionUuid holds after assignment.
        analyticsManager.sessionUuid = productsSearchedData.search_id
        properties.put("search_id", analyticsManager.sessionUuid)
        // viewport
        productsSearchedData.viewport?.run {
            val northeastMap = mapOf(
                Pair("latitude", northeast.latitude),
                Pair("longitude", northeast.longitude)
            )
            val southwestMap = mapOf(
                Pair("latitude", southwest.latitude),
                Pair("longitude", southwest.longitude)
            )
            properties.put(
                "viewport",
                mapOf(
                    Pair("northeast", northeastMap),
                    Pair("southwest", southwestMap)
                )
            )
        }
        // search location
        if (productsSearchedData.lat != null && productsSearchedData.lng != null) {
            val latLngMap = mapOf(
                Pair("latitude", productsSearchedData.lat),
                Pair("longitude", productsSearchedData.lng)
            )
            properties.put("search_location", latLngMap)
            properties.put("area", latLngMap)
        }
        // count results
        val cars = productsSearchedData.response.cars
        // When cars is null, both count keys are omitted. An empty list sends 0 for each.
        if (cars != null) {
            properties.put("count_results", cars.size)
            // A result counts as nearby when its distance is at most 0.25. A missing distance
            // defaults to 1, so it is never counted. For example, distances 0.1, 0.3 and null give
            // a count of 1.
            val count = cars.count { (it.distance?.toFloat() ?: 1f) <= 0.25f }
            properties.put("count_nearby_results", count)
        }
        // Sent under the event name of CommerceEvent.PRODUCTS_SEARCHED, with the Properties map
        // assembled above.
        analyticsManager.track(
            Trackable.Default(
                name = CommerceEvent.PRODUCTS_SEARCHED.eventName,
                properties = properties
            )
        )
    }

    companion object
}
