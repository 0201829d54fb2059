/*
 * Retrofit interface for a car's calendar blocks: one call streams the current blocks as an RxJava
 * Observable, and the other deletes a block by its id.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.CarCalendarBlocksResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface CarCalendarApi {
    @GET("cars/{car_id}/calendar_blocks/current")
    fun getCurrentBlocks(
        @Path("car_id") carId: String,
        @Query("fields") fields: String,
        @Header("Authorization") authorization: String = "Bearer"
    ): Observable<CarCalendarBlocksResponse>

    /**
     * Returns Call<Void>, so nothing is sent until the caller runs execute or enqueue, and only
     * the status code carries the result.
     */
    @DELETE("cars/{car_id}/calendar_blocks/{calendar_block_id}")
    fun removeCalendarBlocks(
        @Path("car_id") carId: String,
        @Path("calendar_block_id") calendarBlockId: String,
        @Header("Authorization") authorization: String = "Bearer"
    ): Call<Void>
}
