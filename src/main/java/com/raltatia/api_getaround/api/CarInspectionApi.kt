/*
 * Retrofit interface for a car's inspections: listing them page by page, creating one, and adding
 * comments and photos to an existing inspection. Every call returns an RxJava Single and needs an
 * X-Fields header from the caller, since that parameter has no default. The append calls take an
 * inspection id, so they follow a create or list call that yields one. Paths start with a slash,
 * so Retrofit resolves them from the base URL's host root, not under any path the base URL
 * carries.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionPhoto
import com.raltatia.api_getaround.model.request.InspectionCommentAppendRequest
import com.raltatia.api_getaround.model.request.InspectionPhotoAppendRequest
import com.raltatia.api_getaround.model.request.InspectionRequest
import com.raltatia.api_getaround.model.response.InspectionsResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

interface CarInspectionApi {
    /**
     * Limit defaults to 10; context and cursor are left out of the URL when null, so the first
     * page is requested by omitting cursor.
     */
    @GET(value = "/cars/{car_id}/inspections")
    fun getInspections(
        @Header(value = "Authorization") authorization: String = "Bearer ",
        @Header(value = "X-Fields") xFields: String,
        @Path("car_id") carId: String,
        @Query("limit") limit: Int = 10,
        @Query("context") context: String? = null,
        @Query("cursor") cursor: String? = null
    ): Single<InspectionsResponse>

    @POST(value = "/cars/{car_id}/inspections")
    fun createInspection(
        @Header(value = "Authorization") authorization: String = "Bearer ",
        @Header(value = "X-Fields") xFields: String,
        @Path("car_id") carId: String,
        @Body request: InspectionRequest
    ): Single<Inspection>

    @POST(value = "/cars/{car_id}/inspections/{inspection_id}/comments")
    fun appendComment(
        @Header(value = "Authorization") authorization: String = "Bearer ",
        @Header(value = "X-Fields") xFields: String,
        @Path("car_id") carId: String,
        @Path(value = "inspection_id") inspectionId: String,
        @Body comment: InspectionCommentAppendRequest
    ): Single<InspectionComment>

    @POST(value = "/cars/{car_id}/inspections/{inspection_id}/photos")
    fun appendPhoto(
        @Header(value = "Authorization") authorization: String = "Bearer ",
        @Header(value = "X-Fields") xFields: String,
        @Path("car_id") carId: String,
        @Path(value = "inspection_id") inspectionId: String,
        @Body photo: InspectionPhotoAppendRequest
    ): Single<InspectionPhoto>
}
