/*
 * Declares Retrofit calls for trip car inspections: listing them, creating one, and attaching
 * photos and comments to an inspection by its id. An inspection must exist before appendPhoto or
 * appendComment can address it, since both need the inspection_id path segment. Every call returns
 * an RxJava Single and sends its field selection as the X-Fields header.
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
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Bare scheme prefix, used when the caller omits authorization.
 */
private const val AUTHORIZATION_BEARER = "Bearer "

interface TripInspectionApi {
    /**
     * This path ends with a slash while createInspection's does not, so the two requests go to
     * different URLs as sent.
     */
    @GET("/trips/{trip_id}/car/inspections/")
    fun getInspections(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Path("trip_id") tripId: String
    ): Single<InspectionsResponse>

    @POST("/trips/{trip_id}/car/inspections")
    fun createInspection(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Path("trip_id") tripId: String,
        @Body request: InspectionRequest
    ): Single<Inspection>

    @POST("/trips/{trip_id}/car/inspections/{inspection_id}/photos")
    fun appendPhoto(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Path("trip_id") tripId: String,
        @Path("inspection_id") inspectionId: String,
        @Body photo: InspectionPhotoAppendRequest
    ): Single<InspectionPhoto>

    /**
     * Same shape as appendPhoto, but posts to the comments collection of that inspection.
     */
    @POST("/trips/{trip_id}/car/inspections/{inspection_id}/comments")
    fun appendComment(
        @Header("Authorization") authorization: String = AUTHORIZATION_BEARER,
        @Header("X-Fields") xFields: String,
        @Path("trip_id") tripId: String,
        @Path("inspection_id") inspectionId: String,
        @Body comment: InspectionCommentAppendRequest
    ): Single<InspectionComment>
}
