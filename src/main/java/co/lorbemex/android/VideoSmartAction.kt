/*
 * A persisted video smart action: a Gson-serialized record of attached videos plus notified, ended
 * and status fields, stored under its cache file name. reload copies these fields from the saved
 * copy, falling back to an empty list and nulls when nothing loads. delete also removes the
 * videos' camera files.
 */
package co.lorbemex.android

import com.google.gson.annotations.SerializedName

internal class VideoSmartAction : PersistentCache() {

    @SerializedName("videos")
    @JvmField
    var videos: MutableList<FileAttachment> = mutableListOf()

    @SerializedName("notified_at")
    @JvmField
    var notifiedAt: String? = null

    @SerializedName("ended_at")
    @JvmField
    var endedAt: String? = null

    @SerializedName("status")
    @JvmField
    var status: String? = null

    @JvmField
    var type: RequestType = RequestType.VIDEO

    @JvmField
    var cacheFileName: String = "attachVideosCache.json"

    override fun getVerificationType(): RequestType = type

    override fun getFileName(): String = cacheFileName

    /**
     * Null or empty notifiedAt counts as not notified.
     */
    override fun isNotified(): Boolean = notifiedAt?.isNotEmpty() ?: false

    override fun reload() {
        val video = load(this::class.java)
        videos = video?.videos ?: mutableListOf()
        notifiedAt = video?.notifiedAt
        endedAt = video?.endedAt
        status = video?.status
    }

    override fun delete() {
        super.delete()
        deleteCameraFiles(videos)
    }

    fun removeSelectedMedia(selectedMedia: List<UploadMedia>) {
        selectedMedia.forEach { media ->
            videos.removeAll { it.file == media.filename }
        }
        // completed follows whether any videos remain; removing the only video sets it to false.
        completed = videos.isNotEmpty()
    }

    override fun setNotifiedAt(notifiedTime: String) {
        notifiedAt = notifiedTime
    }
}
