/*
 * Retrofit interface that fetches a string resource bundle for an app and locale as a raw Gson
 * JsonObject, wrapped in an RxJava Single.
 */
package com.raltatia.api_getaround.api

import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface AppResourceApi {
    companion object {
        const val DEFAULT_PROJECT_ID = "mobile"
        const val DEFAULT_LOCALE = "en-US"
    }

    @GET("apps/{app_id}/strings/{locale}")
    fun getStringsResource(
        @Path("app_id") appId: String = DEFAULT_PROJECT_ID,
        @Path("locale") locale: String = DEFAULT_LOCALE
    ): Single<JsonObject>
}
