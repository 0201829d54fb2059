/*
 * Describes one attachment to send, taking its file, MIME type and a generated file name from an
 * optional UploadMedia, plus the title and description the caller passes in.
 */
package co.lorbemex.android

import java.io.File
import java.util.Locale

class AttachmentInfo {
    val file: File?
    val fileName: String?
    val displayName: String?
    val mimeType: String?
    val hasFile: Boolean
    val title: String?
    val description: String?

    constructor(
        file: UploadMedia? = null,
        displayName: String? = null,
        title: String? = null,
        description: String? = null
    ) {
        this.file = file?.file
        this.title = title
        this.description = description
        // Any media that is not a video is treated as a JPEG photo. For example, localId 7 gives
        // videos_7.mp4 for a video and photos_7.jpg otherwise.
        if (file != null && file.type == UploadMedia.MediaType.Video) {
            mimeType = "video/mp4"
            fileName = String.format(Locale.US, "videos_%d.mp4", file.localId)
            this.displayName = displayName ?: "file"
        } else if (file != null) {
            mimeType = "image/jpeg"
            fileName = String.format(Locale.US, "photos_%d.jpg", file.localId)
            this.displayName = displayName ?: "file"
        } else {
            fileName = null
            this.displayName = displayName
            mimeType = null
        }
        // hasFile follows the resolved File, so it is false when media is given but has no file.
        hasFile = this.file != null
    }

    companion object
}
