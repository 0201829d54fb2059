/*
 * Retrofit declaration of a single GET to the relative path "search". It returns an unexecuted
 * Call<SearchResponse> whose URL is built from the Retrofit base URL and the query parameters.
 * Every parameter is nullable, and Retrofit leaves out any @Query whose value is null, so callers
 * pass null for the filters they don't use.
 */
package app.di2

import retrofit2.Call
import com.raltatia.network.model.SearchResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {

    @GET("search")
    fun search(
        @Query("sort") sort: String?,
        @Query("user_lat") user_lat: Double?,
        @Query("user_lng") user_lng: Double?,
        @Query("start_time") start_time: String?,
        @Query("end_time") end_time: String?,
        @Query("lat") lat: Double?,
        @Query("lng") lng: Double?,
        @Query("distance") distance: Float?,
        @Query("viewport") viewport: String?,
        @Query("max_hourly_price") max_hourly_price: Float?,
        @Query("max_daily_price") max_daily_price: Float?,
        @Query("max_weekly_price") max_weekly_price: Float?,
        @Query("max_total_price") max_total_price: Float?,
        @Query("max_subtotal_price") max_subtotal_price: Float?,
        @Query("carids") carids: String?,
        @Query("make") make: String?,
        @Query("model") model: String?,
        @Query("year") year: String?,
        @Query("transmission") transmission: String?,
        @Query("dedicated_parking") dedicated_parking: Boolean?,
        @Query("category") category: String?,
        @Query("class") car_class: String?,
        @Query("fuel_type") fuel_type: String?,
        @Query("carkit") carkit: Int?,
        @Query("instant") instant: Int?,
        @Query("properties") properties: String?,
        @Query("page") page: Int?,
        @Query("page_size") page_size: Int?,
        @Query("page_sort") page_sort: String?,
        @Query("use") use: String?,
        @Query("uid") uid: String?,
        @Query("features") features: String?,
        @Query("driven_wheels") drivenWheels: String?,
        @Query("stars_rating") rating: Float?,
        @Query("engine_type") engineType: String?,
        @Query("user_is_tlc_approved") userIsTlcApproved: Boolean?,
    ): Call<SearchResponse>

}
