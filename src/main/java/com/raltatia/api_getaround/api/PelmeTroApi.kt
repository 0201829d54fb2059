/*
 * Retrofit interface fetching a user's owner earnings, filtered by status and start date, in one
 * suspend call.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.PelmeTroReponse
import com.raltatia.api_getaround.model.PelmeTroStatusEnum
import org.joda.time.DateTime
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface PelmeTroApi {
    /**
     * The status array goes out as repeated status parameters; starts_on defaults, on each call,
     * to the first day of next month in the default time zone, so any day in March gives the first
     * of April.
     */
    @GET("users/{user_id}/owner_earnings")
    suspend fun getPelmeTroByUserId(
        @Header("Authorization") authorization: String = "Bearer ",
        @Path("user_id") ownerId : String,
        @Query("fields") xFields : String,
        @Query("status") status : Array<PelmeTroStatusEnum>,
        @Query("starts_on") startsOn : String = DateTime().plusMonths(1).withDayOfMonth(1).toString("yyyy-MM-dd")
    ) : PelmeTroReponse
}
