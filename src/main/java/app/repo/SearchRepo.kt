package app.repo

import a40.b_2
import app.di2.SearchApi
import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult2
import com.raltatia.network.model.SearchResponse
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import uz.a_2

/**
 * Repository for vehicle search functionality
 */
class SearchRepo(
    private val index: a_2<SearchApi>,
) {

    /**
     * Builds the remote search call for the given parameters.
     */
    fun search(
        searchParams: SearchParams,
    ): b_2<SearchResponse> = index.get()
        .search(
            sort = searchParams.sort,
            userLat = searchParams.userLat,
            userLng = searchParams.userLng,
            itinStart = searchParams.startTime?.let { utcDateFormatter.print(it) },
            itinEnd = searchParams.endTime?.let { utcDateFormatter.print(it) },
            locationLat = searchParams.lat,
            locationLng = searchParams.lng,
            locationRadius = searchParams.distance,
            locationViewport = searchParams.viewport,
            maxSubtotal = searchParams.maxSubTotalPrice,
            makes = searchParams.makes,
            transmissions = searchParams.transmission,
            dedicatedParking = if (searchParams.dedicatedParking == true) true else null,
            categories = searchParams.category,
            carClasses = searchParams.carClass,
            fields = "car_id,car_name,latitude,longitude,make,model,year,car_photo_v2," +
                    "owner_id,owner_name,owner_photo_v2,price_hourly,distance,subtotal_price," +
                    "total_price,timezone,country,postcode,address_state,address_city," +
                    "stars_rating,rating_count,is_new,market_tags,features",
            size = 500,
            sortBy = "distance",
            use = searchParams.use,
            ownerUid = searchParams.uid,
            features = searchParams.features,
            drivenWheels = searchParams.drivenWheels,
            starsRatingMin = searchParams.rating,
            engineType = searchParams.engineType,
            userIsTlcApproved = searchParams.userIsTlcApproved,
        )

    /**
     * Builds a search call sorted by distance around the given position.
     * The location filter is only sent when a distance is set and no viewport is given.
     */
    fun searchNearby(
        searchParams: SearchParams,
    ): b_2<SearchResponse> {
        // When no distance is set, or a viewport is given, the location filter is left out.
        // lat/lng are still sent as the user's position, so results stay sorted by distance from
        // them. With a viewport, the viewport alone bounds the area.
        val defaultDistance = searchParams.distance == null
        // The sort is always "distance" here, whatever searchParams.sort holds. The user position
        // comes from lat/lng rather than userLat/userLng.
        return index.get()
            .search(
                sort = "distance",
                userLat = searchParams.lat,
                userLng = searchParams.lng,
                itinStart = searchParams.startTime?.let { utcDateFormatter.print(it) },
                itinEnd = searchParams.endTime?.let { utcDateFormatter.print(it) },
                locationLat = if (!defaultDistance && searchParams.viewport == null) searchParams.lat else null,
                locationLng = if (!defaultDistance && searchParams.viewport == null) searchParams.lng else null,
                locationRadius = searchParams.distance,
                locationViewport = searchParams.viewport,
                maxSubtotal = searchParams.maxSubTotalPrice,
                makes = searchParams.makes,
                transmissions = searchParams.transmission,
                dedicatedParking = if (searchParams.dedicatedParking == true) true else null,
                categories = searchParams.category,
                carClasses = searchParams.carClass,
                fields = "car_id,car_name,latitude,longitude,make,model,year,car_photo_v2," +
                        "owner_id,owner_name,owner_photo_v2,price_hourly,distance,subtotal_price," +
                        "total_price,timezone,country,postcode,address_state,address_city," +
                        "stars_rating,rating_count,is_new,market_tags,features,price_hourly",
                size = 500,
                sortBy = "distance",
                use = searchParams.use,
                ownerUid = searchParams.uid,
                features = searchParams.features,
                drivenWheels = searchParams.drivenWheels,
                starsRatingMin = searchParams.rating,
                engineType = searchParams.engineType,
                userIsTlcApproved = searchParams.userIsTlcApproved,
            )
    }

    /**
     * Executes [search] inside a coroutine and wraps the response.
     */
    suspend fun searchSuspending(
        searchParams: SearchParams,
    ): NetworkResult2<SearchResponse> = NetworkCoroutineUtil.coroutineApiCall {
        // search builds a new call each time, and execute runs it synchronously inside
        // coroutineApiCall, which wraps the response as NetworkResult2.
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
         * An empty companion lets extension functions be declared as SearchParams.name without an
         * instance.
         */
        companion object
    }

    /**
     * Joda formatters are immutable and thread-safe, so one shared instance serves every call.
     */
    companion object {
        /**
         * iso no millis formatter
         *
         */
        private val isoNoMillisFormatter: DateTimeFormatter =
            ISODateTimeFormat.dateTimeNoMillis()

        /**
         * Converts to UTC before printing, so the literal 'Z' is accurate and milliseconds are
         * dropped. For example, 14:30:15.250 at UTC+2 prints as 12:30:15Z on the same day.
         */
        private val utcDateFormatter: DateTimeFormatter =
            DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC()
    }
}
