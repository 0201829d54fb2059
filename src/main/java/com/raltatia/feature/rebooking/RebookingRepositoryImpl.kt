/*
 * Fetches a trip's rebooking options through the trip API, asking the server for only selected
 * response fields.
 */
package com.raltatia.feature.rebooking

import com.raltatia.api_getaround.api.TripApi
import com.raltatia.api_getaround.model.response.RebookingTripsResponse
import api.ApiServices
import javax.inject.Inject

class RebookingRepositoryImpl @Inject constructor(private val retrofitProvider: ApiServices) : RebookingRepository {

    /**
     * Builds a new TripApi from the service on every access; nothing is cached.
     */
    private val tripApi: TripApi
        get() = retrofitProvider.swaggerService.create(TripApi::class.java)

    override suspend fun fetchRebookingTrips(tripdId: String): RebookingTripsResponse {
        // The selector limits the response to rebooking options, their cars' quotes and distances,
        // and the result type labels.
        return tripApi.getRebookingChoices(
            tripdId,
            "rebooking_options{*,cars{trip_quote{starts_at,ends_at,renter{id},car{id,make,model,year,primary_photo,feedback_rating{*}}},distance},result_type,result_type_label}"
        )
    }
}
