/*
 * Retrofit interface that lists markets in one suspend call; its default X-Fields header requests
 * id, country, name, center, radius, timezone, abbreviation and zone postcodes.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.response.MarketsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface MarketsApi {
        @GET("markets")
        suspend fun list(
                @Header("Authorization") authorization: String = "Bearer ",
                @Header("X-Fields") xFields: String = "items{id,country,name,center{lat,lon},radius_miles,timezone,abbreviation,zones{postcodes}}"
        ) : Response<MarketsResponse>
}
