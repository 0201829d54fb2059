/*
 * Represents a video message built from uploaded media. Its sid is a JSON string holding the type
 * video, the local id and the media id.
 */
package co.lorbemex.android

import org.json.JSONException
import org.json.JSONObject
import java.util.Date

internal class VideoAgentMessage : BaseMediaMessage {

    constructor(messageIndex: Int, timestamp: Date, media: UploadMedia) : super(
            messageIndex,
            timestamp,
            media) {
    }

    constructor(id: Int, channel: String, date: Date, media: UploadMedia, messageIndex: Long) : super(
            id,
            channel,
            date,
            media,
            messageIndex) {
    }

    override fun getSid(): String {
        var json = JSONObject()
        // If a put throws, the warning is logged and the JSON built up to that point is still
        // returned.
        try {
            json.put("type", "video")
            json.put("local_id", localId)
            json.put("media_id", mediaFile.mediaId)
        } catch (e : JSONException) {
            Logger.warning(e, "failed to convert agent message to json")
        }

        return json.toString()

    }

    companion object

}
