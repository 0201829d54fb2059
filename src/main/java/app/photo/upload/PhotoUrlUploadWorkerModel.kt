/*
 * Holds what one photo upload job needs: photo id, signed upload url, its expiry and local file
 * path, built from a server response plus the file or rebuilt from a worker's Data.
 */
package app.photo.upload

import androidx.work.Data
import com.raltatia.api_getaround.model.response.PhotoUrlUploadItemResponse
import org.joda.time.DateTime
import java.io.File

data class PhotoUrlUploadWorkerModel(
    val photoId: String,
    val uploadUrl: String,
    val expiresAt: DateTime,
    val filePath: String
) {
    companion object Factory {
        fun createFromResponse(file: File, data: PhotoUrlUploadItemResponse): PhotoUrlUploadWorkerModel {
            return PhotoUrlUploadWorkerModel(
                photoId = data.id,
                uploadUrl = data.uploadUrl,
                expiresAt = data.expiresAt,
                filePath = file.canonicalPath
            )
        }

        /**
         * A missing string key throws at its !!, while a missing expiration falls back to 0, the
         * epoch start, so the job counts as expired.
         */
        fun fromWorkData(data: Data): PhotoUrlUploadWorkerModel {
            return PhotoUrlUploadWorkerModel(
                photoId = data.getString("ATTR_ID")!!,
                uploadUrl = data.getString("ATTR_UPLOAD_URL")!!,
                expiresAt = DateTime(data.getLong("ATTR_EXPIRATION", 0)),
                filePath = data.getString("ATTR_BYTES")!!
            )
        }
    }
}
