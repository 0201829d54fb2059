/*
 * Gson-mapped record of a chat media item: ids, type, status, file names and URLs. The two
 * factories fill a fresh instance either for a file with a URL or for a local file with a
 * thumbnail, and leave the other fields null. The file property resolves filename to an existing
 * local file.
 */
package co.lorbemex.android

import java.io.File
import com.google.gson.annotations.SerializedName

/**
 * Media uploaded/downloaded for chat session.
 */
class UploadMedia {

    enum class MediaStatus {
        Selected,
        Pending,
        Uploading,
        Uploaded,
        Failed
    }

    enum class MediaType {
        Photo,
        Video,
        Screenshot,
        Audio,
        Doc,
        Excel,
        PDF,
        PPT,
        Generic
    }

    /**
     * JvmField fields are plain Java fields, read and written without getters.
     */
    @SerializedName("local_id")
    @JvmField var localId: Int? = null

    @SerializedName("media_id")
    var mediaId: Int? = null

    @SerializedName("type")
    @JvmField var type: MediaType? = null

    @SerializedName("status")
    var status: MediaStatus? = null

    @SerializedName("filename")
    var filename: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("thumbnail_filename")
    @JvmField var thumbnailFilename: String? = null

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null

    companion object {
        fun createWithUrl(
            id: Int,
            type: MediaType,
            status: MediaStatus,
            fileName: String?,
            url: String?
        ): UploadMedia {
            val obj = UploadMedia()
            obj.localId = id
            obj.type = type
            obj.status = status
            obj.filename = fileName
            obj.url = url
            return obj
        }

        /**
         * JvmStatic lets Java call this as UploadMedia.createWithThumbnail, whereas createWithUrl
         * needs UploadMedia.Companion from Java.
         */
        @JvmStatic
        fun createWithThumbnail(
            id: Int,
            type: MediaType,
            status: MediaStatus,
            filename: String,
            thumbnailFilename: String?
        ): UploadMedia {
            val obj = UploadMedia()
            obj.localId = id
            obj.type = type
            obj.status = status
            obj.filename = filename
            obj.thumbnailFilename = thumbnailFilename
            return obj
        }
    }

    /**
     * Recomputed on every read: null when filename is null or names a missing path or a directory;
     * orEmpty only satisfies the compiler, since the mutable property cannot be smart-cast.
     */
    val file: File?
        get() {
            return if (filename != null) {
                val file = File(
                    filename.orEmpty()
                )
                if (file.isFile) {
                    file
                } else {
                    null
                }
            } else {
                null
            }
        }
}
