/*
 * Retrofit interface for photos: requesting and renewing an upload URL, and uploading a file
 * directly as a multipart part.
 */
package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.PhotoUrl
import com.raltatia.api_getaround.model.request.PhotoUrlUploadRenewRequest
import com.raltatia.api_getaround.model.request.PhotoUrlUploadRequest
import com.raltatia.api_getaround.model.response.PhotoUrlUploadDetailsResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.POST

interface PhotoApi {
    @POST("/photos/upload_request")
    fun createUploadUrl(
        @Body request: PhotoUrlUploadRequest,
        @Header("Authorization") authorization: String = "Bearer "
    ): Call<PhotoUrlUploadDetailsResponse>

    /**
     * Posts to the renew path with its own request type but returns the same details type as
     * createUploadUrl, decoded directly.
     */
    @POST("/photos/upload_request/renew")
    suspend fun renewPhotoUrl(
        @Body request: PhotoUrlUploadRenewRequest,
        @Header("Authorization") authorization: String = "Bearer "
    ): PhotoUrlUploadDetailsResponse

    /**
     * The two createPhoto overloads differ in parameter order and return type: this one defaults
     * the Authorization header and returns a Single, the next needs it passed and returns a Call.
     */
    @Multipart
    @POST("/photos")
    fun createPhoto(@Header("Authorization") authorization: String = "Bearer ", @Part file: MultipartBody.Part): Single<PhotoUrl>

    @Multipart
    @POST("/photos")
    fun createPhoto(@Part file: MultipartBody.Part, @Header("Authorization") authorization: String): Call<PhotoUrl>
}
