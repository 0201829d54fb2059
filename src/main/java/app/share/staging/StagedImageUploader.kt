/*
 * Builds Graph API POST requests that upload an image to me/staging_resources. stageImage chooses
 * a path by Uri scheme: file Uris go through stageFile, which opens a read-only descriptor, and
 * content Uris are wrapped directly. Any other Uri throws. Both paths send a single "file"
 * parameter typed image/png. The request is returned without being executed, and its result is
 * delivered to the callback.
 */
package app.share.staging

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.internal.Utility as UriUtils
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import java.io.File
import java.io.FileNotFoundException

object StagedImageUploader {
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageImage(accessToken: AccessToken?, imageUri: Uri, callback: GraphRequest.Callback?): GraphRequest {
        val path = imageUri.path
        // A file Uri whose path is null fails this test and then the content test, so it ends in
        // the exception.
        return if (UriUtils.isFileUri(imageUri) && path != null) {
            stageFile(accessToken, File(path), callback)
        } else if (UriUtils.isContentUri(imageUri)) {
            val resourceWithMimeType = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
            val parameters = Bundle(1)
            parameters.putParcelable("file", resourceWithMimeType)
            GraphRequest(accessToken, "me/staging_resources", parameters, HttpMethod.POST, callback)
        } else {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // Throws FileNotFoundException when the file cannot be opened, before any request is
        // built.
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val resourceWithMimeType =
            GraphRequest.ParcelableResourceWithMimeType(descriptor, "image/png")
        val parameters = Bundle(1)
        parameters.putParcelable("file", resourceWithMimeType)
        return GraphRequest(
            accessToken,
            "me/staging_resources",
            parameters,
            HttpMethod.POST,
            callback
        )
    }
}
