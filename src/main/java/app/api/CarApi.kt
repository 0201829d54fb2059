/*
 * Retrofit endpoint that fetches one car as a SmallCar and suspends until the reply arrives.
 */
package app.api

import com.raltatia.api_old.getaround3.model.data.SmallCar
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CarApi {

    /**
     * Returns the raw Response, so callers must check the status and body themselves, and use is a
     * required query value.
     */
    @GET("cars/{car_id}")
    suspend fun get(
        @Path("car_id") car_id: String,
        @Query("use") use: String,
        @Query("session_id") session_id: String = "",
    ): Response<SmallCar>
}
