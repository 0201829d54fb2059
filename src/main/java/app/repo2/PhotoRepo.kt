/*
 * Asks the photo API for upload URLs and renews existing ones, using a PhotoApi proxy built once
 * from the Swagger Retrofit service. uploadPhoto works through a callback that is wrapped with the
 * logout provider. renewPhotoUrl is a suspend call that returns the response directly.
 */
package app.repo2

import api.ApiServices
import app.network.LogoutProvider
import app.network2.ResponseCallback
import app.network2.SwaggerCallback
import com.raltatia.api_getaround.api.PhotoApi
import com.raltatia.api_getaround.model.request.PhotoUrlUploadRenewRequest
import com.raltatia.api_getaround.model.request.PhotoUrlUploadRequest
import com.raltatia.api_getaround.model.response.PhotoUrlUploadDetailsResponse
import java.io.File
import javax.inject.Inject

class PhotoRepo @Inject constructor(
    private val retrofitProvider: ApiServices,
    private val logoutProvider: LogoutProvider,
) {
    /**
     * This proxy is created once for each PhotoRepo and shared by both methods, so no per-call
     * setup is needed.
     */
    private val photoApi: PhotoApi =
        retrofitProvider.swaggerService.create(PhotoApi::class.java)

    fun uploadPhoto(file: File, callback: SwaggerCallback<PhotoUrlUploadDetailsResponse>) {
        // Only the extension goes into the request, so "photo.jpg" sends "jpg"; this method never
        // reads the file's contents.
        val fileExtension = file.extension
        val request = PhotoUrlUploadRequest(fileExtension, 1)
        photoApi.createUploadUrl(request)
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    /**
     * The id list is passed unchanged into the renew request, with no deduplication or empty
     * check.
     */
    suspend fun renewPhotoUrl(ids: List<String>): PhotoUrlUploadDetailsResponse =
        photoApi.renewPhotoUrl(
            PhotoUrlUploadRenewRequest(ids),
        )
}
