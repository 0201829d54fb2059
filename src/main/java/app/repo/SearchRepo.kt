/*
 * Turns a SearchParams filter into Retrofit calls against a vehicle search API. search passes the
 * filters through almost one to one. searchNearby always sorts by distance, takes lat/lng as the
 * user position, and narrows the lat/lng location filter. Both methods fix the page size at 500,
 * order pages by distance, request a fixed list of result properties and set the remaining API
 * filters to null. Both format start and end times as UTC strings through the shared formatter in
 * the companion object. Each call gets a SearchApi from the injected Provider, and
 * searchSuspending runs search synchronously inside NetworkCoroutineUtil.coroutineApiCall to
 * return a NetworkResult.
 */
package app.repo

import retrofit2.Call
import app.di2.SearchApi
import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult
import com.raltatia.network.model.SearchResponse
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import javax.inject.Inject
import javax.inject.Provider

/**
 * Repository for vehicle search functionality
 */
class SearchRepo @Inject constructor(
    private val index: Provider<SearchApi>,
) {

    /**
     * Builds the remote search call for the given parameters.
     */
    fun search(
        searchParams: SearchParams,
    ): Call<SearchResponse> = index.get()
        .search(
            sort = searchParams.sort,
            user_lat = searchParams.userLat,
            user_lng = searchParams.userLng,
            start_time = searchParams.startTime?.let { utcDateFormatter.print(it) },
            end_time = searchParams.endTime?.let { utcDateFormatter.print(it) },
            lat = searchParams.lat,
            lng = searchParams.lng,
            distance = searchParams.distance,
            viewport = searchParams.viewport,
            max_subtotal_price = searchParams.maxSubTotalPrice,
            make = searchParams.makes,
            transmission = searchParams.transmission,
            dedicated_parking = if (searchParams.dedicatedParking == true) true else null,
            category = searchParams.category,
            car_class = searchParams.carClass,
            properties = "car_id,car_name,latitude,longitude,make,model,year,car_photo_v2," +
                    "owner_id,owner_name,owner_photo_v2,price_hourly,distance,subtotal_price," +
                    "total_price,timezone,country,postcode,address_state,address_city," +
                    "stars_rating,rating_count,is_new,market_tags,features",
            page_size = 500,
            page_sort = "distance",
            use = searchParams.use,
            uid = searchParams.uid,
            features = searchParams.features,
            drivenWheels = searchParams.drivenWheels,
            rating = searchParams.rating,
            engineType = searchParams.engineType,
            userIsTlcApproved = searchParams.userIsTlcApproved,
            max_hourly_price = null,
            max_daily_price = null,
            max_weekly_price = null,
            max_total_price = null,
            carids = null,
            model = null,
            year = null,
            fuel_type = null,
            carkit = null,
            instant = null,
            page = null,
        )

    /**
     * Builds a search call sorted by distance around the given position.
     * The location filter is only sent when a distance is set and no viewport is given.
     */
    fun searchNearby(
        searchParams: SearchParams,
    ): Call<SearchResponse> {
        // defaultDistance is true when the caller gave no distance. In that case lat and lng are
        // sent as null, so the search is not centred on the point, but the same coordinates still
        // go out as user_lat and user_lng. For example, distance 5f with no viewport sends lat and
        // lng unchanged. Distance 5f with a viewport sends lat and lng as null, leaving the
        // viewport as the area. searchParams.sort, userLat and userLng are not read by this
        // method.
        val defaultDistance = searchParams.distance == null
        // A SearchApi is fetched from the Provider on each call rather than held in a field. As in
        // search, dedicatedParking is sent only as true or null, so false and null both leave that
        // filter out of the request. Only the sort and the two location lines differ from search;
        // the other arguments match, so a change to the shared filters has to be made in both
        // methods.
        return index.get()
            .search(
                sort = "distance",
                user_lat = searchParams.lat,
                user_lng = searchParams.lng,
                start_time = searchParams.startTime?.let { utcDateFormatter.print(it) },
                end_time = searchParams.endTime?.let { utcDateFormatter.print(it) },
                lat = if (!defaultDistance && searchParams.viewport == null) searchParams.lat else null,
                lng = if (!defaultDistance && searchParams.viewport == null) searchParams.lng else null,
                distance = searchParams.distance,
                viewport = searchParams.viewport,
                max_subtotal_price = searchParams.maxSubTotalPrice,
                make = searchParams.makes,
                transmission = searchParams.transmission,
                dedicated_parking = if (searchParams.dedicatedParking == true) true else null,
                category = searchParams.category,
                car_class = searchParams.carClass,
                properties = "car_id,car_name,latitude,longitude,make,model,year,car_photo_v2," +
                        "owner_id,owner_name,owner_photo_v2,price_hourly,distance,subtotal_price," +
                        "total_price,timezone,country,postcode,address_state,address_city," +
                        "stars_rating,rating_count,is_new,market_tags,features,price_hourly",
                page_size = 500,
                page_sort = "distance",
                use = searchParams.use,
                uid = searchParams.uid,
                features = searchParams.features,
                drivenWheels = searchParams.drivenWheels,
                rating = searchParams.rating,
                engineType = searchParams.engineType,
                userIsTlcApproved = searchParams.userIsTlcApproved,
                max_hourly_price = null,
                max_daily_price = null,
                max_weekly_price = null,
                max_total_price = null,
                carids = null,
                model = null,
                year = null,
                fuel_type = null,
                carkit = null,
                instant = null,
                page = null,
            )
    }

    /**
     * Executes [search] inside a coroutine and wraps the response.
     */
    suspend fun searchSuspending(
        searchParams: SearchParams,
    ): NetworkResult<SearchResponse> = NetworkCoroutineUtil.coroutineApiCall {
        // search builds a new call each time, and execute runs it synchronously inside
        // coroutineApiCall, which wraps the response as NetworkResult.
        search(searchParams).execute()
    }

    /**
     * Search filters.
     */
    data class SearchParams(
        val lat: Double? = null,
        val lng: Double? = null,
        val userLat: Double? = null,
        val userLng: Double? = null,
        val distance: Float? = null,
        val viewport: String? = null,
        val startTime: org.joda.time.DateTime? = null,
        val endTime: org.joda.time.DateTime? = null,
        val transmission: String? = null,
        val dedicatedParking: Boolean? = null,
        val maxSubTotalPrice: Float? = null,
        val makes: String? = null,
        val category: String? = null,
        val carClass: String? = null,
        val use: String? = null,
        val uid: String? = null,
        val features: String? = null,
        val drivenWheels: String? = null,
        val rating: Float? = null,
        val engineType: String? = null,
        val sort: String = "distance",
        val userIsTlcApproved: Boolean? = null,
    ) {

        /**
         * This empty companion declares nothing itself; it gives SearchParams a Companion object
         * that extension functions can be declared on.
         */
        companion object
    }

    /**
     * The formatters live here so one instance serves every call. Joda DateTimeFormatter objects
     * are immutable, so sharing them across threads needs no locking.
     */
    companion object {
        /**
         * iso no millis formatter
         *
         */
        private val isoNoMillisFormatter: DateTimeFormatter =
            ISODateTimeFormat.dateTimeNoMillis()

        /**
         * withZoneUTC converts each DateTime to UTC before printing, which keeps the literal 'Z'
         * suffix true. For example, 10:30:15 in a +02:00 zone prints as 08:30:15Z after the date
         * part. Milliseconds are dropped because the pattern has no fraction field.
         */
        private val utcDateFormatter: DateTimeFormatter =
            DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC()
    }
}
