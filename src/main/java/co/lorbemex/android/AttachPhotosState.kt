/*
 * Keeps the state of a photo attachment request as a cache whose fields map to JSON keys through
 * Gson. reload copies the status, end time, images and notification time from the stored copy.
 * delete clears the cache and then removes the camera files of the current images. Removing
 * selected media also updates the inherited completed flag.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal class AttachPhotosState : PersistentCache() {

    @SerializedName("status")
    var status: String? = null

    @SerializedName("ended_at")
    var endedAt: String? = null

    @SerializedName("images")
    var images: MutableList<FileAttachment> = ArrayList()

    @SerializedName("notified_at")
    internal var notifiedAt: String? = null

    private var attachmentType = RequestType.PHOTO

    private var cacheFileName = "attachPhotosCache.json"

    override fun delete() {
        super.delete()

        deleteCameraFiles(images)
    }

    override fun getVerificationType(): RequestType {
        return attachmentType
    }

    override fun getFileName(): String {
        return cacheFileName
    }

    override fun isNotified(): Boolean {
        return !notifiedAt.isNullOrEmpty()
    }

    override fun reload() {
        val cache = load(AttachPhotosState::class.java)
        // When nothing is stored, images resets to an empty list and the other three fields become
        // null.
        images = cache?.images ?: ArrayList()
        notifiedAt = cache?.notifiedAt
        endedAt = cache?.endedAt
        status = cache?.status
    }

    fun removeSelectedMedia(selectedMedia: List<UploadMedia>) {
        for (media in selectedMedia) {
            images.removeAll(FilenameMatchPredicate(media))
        }
        // completed is set true only while at least one image remains, so removing the last photo
        // sets it false.
        completed = !images.isEmpty()
    }

    override fun setNotifiedAt(notifiedTime: String) {
        notifiedAt = notifiedTime
    }

    class FilenameMatchPredicate(private val media: UploadMedia) : (FileAttachment) -> Boolean {
        override fun invoke(attachment: FileAttachment): Boolean {
            return attachment.file == media.filename
        }
    }
}
