/*
 * Contract for fetching the rebooking options of a trip by id.
 */
package com.raltatia.feature.rebooking

import com.raltatia.api_getaround.model.response.RebookingTripsResponse

interface RebookingRepository {
    suspend fun fetchRebookingTrips(tripdId: String): RebookingTripsResponse
}
