/*
 * Retrofit interface for reading cars and sending car commands, offering the same cars/{car_id}
 * GET in several styles: suspend, Observable, Single and Call. The list calls filter by owner and
 * page with an optional cursor and limit, and Retrofit leaves null query values out of the URL.
 * Commands are posted to a car and read back by car and command id.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarCommand
import com.raltatia.api_getaround.model.CarCommandCreateRequest
import com.raltatia.api_getaround.model.CarsListResponse
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

interface CarsApi {
    /**
     * Suspend variant that returns the decoded Car directly, so an HTTP error surfaces as a thrown
     * HttpException and not as a Response.
     */
    @GET("cars/{car_id}")
    suspend fun getAsync(
        @Path("car_id") carId: String,
        @Query("fields") fields: String,
        @Header("Authorization") authorization: String = "Bearer "
    ): Car

    /**
     * Simple get car fields
     */
    @GET("cars")
    fun getAll(
        @Query("fields") fields: String,
        @Query("owner_id") ownerId: String,
        @Header("Authorization") authorization: String = "Bearer "
    ): Single<CarsListResponse>

    /**
     * Simple get car fields using coroutines and pagination
     */
    @GET("cars")
    suspend fun getWithPaginatioAndCoroutines(
        @Header("Authorization") authorization: String = "Bearer ",
        @Query("fields") fields: String,
        @Query("owner_id") ownerId: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int?,
    ): CarsListResponse

    /**
     * Simple get car fields with pagination and search
     */
    @GET("cars")
    fun getWithPagination(
        @Header("Authorization") authorization: String = "Bearer ",
        @Query("fields") fields: String,
        @Query("owner_id") ownerId: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int?,
        @Query("query") query: String? = null,
        @Query("status") status: String? = null
    ): Single<CarsListResponse>

    /**
     * Observable variant of the same request; Retrofit emits one Car and then completes.
     */
    @GET("cars/{car_id}")
    fun getCar(
        @Path("car_id") carId: String,
        @Query("fields") fields: String,
        @Header("Authorization") authorization: String = "Bearer "
    ): Observable<Car>

    /**
     * RxJava equivalent get car method
     */
    @GET("cars/{car_id}")
    fun getAsSingle(
        @Path("car_id") carId: String,
        @Query("fields") fields: String,
        @Header("Authorization") authorization: String = "Bearer "
    ): Single<Car>

    /**
     * Only overload sending neither an Authorization header nor a fields query; the leading slash
     * resolves the path from the base URL's host root.
     */
    @GET(value = "/cars/{car_id}")
    fun get(
        @Path("car_id") carId: String
    ): Single<Car>

    /**
     * Call variant whose Authorization value has no default and must be passed in full.
     */
    @GET(value = "cars/{car_id}")
    fun get(@Path(value = "car_id") carId: String, @Header(value = "Authorization") authorization: String): Call<Car>

    @GET(value = "cars/{car_id}/commands/{command_id}")
    fun getCarCommand(
        @Header(value = "Authorization") authorization: String = "Bearer ",
        @Path("car_id") carId: String,
        @Path(value = "command_id") commandId: String
    ): Call<CarCommand>

    /**
     * Posts a new command for the car; the Call defers the request until execute or enqueue.
     */
    @POST(value = "cars/{car_id}/commands")
    fun createCarCommand(
        @Header(value = "Authorization") authorization: String = "Bearer ",
        @Path(value = "car_id") carId: String,
        @Body carCommandRequest: CarCommandCreateRequest
    ): Call<CarCommand>

    companion object {
        // Limit value offered for paging; no method here applies it on its own, as their limit
        // parameters have no default.
        const val DEFAULT_LIMIT = 100
    }
}
