/*
 * Media chat message whose getSid is a JSON string of the media file's type, the local id and the
 * media id; a JSONException is logged and the object built so far is returned.
 */
package co.lorbemex.android

import org.json.JSONException
import org.json.JSONObject
import java.util.Date

abstract class MediaMessage(
    localId: Int,
    sid: String,
    timestamp: Date,
    uploadMedia: UploadMedia,
    messageIndex: Long
) : BaseMediaMessage(
    localId,
    sid,
    timestamp,
    uploadMedia,
    messageIndex
) {
    override fun getSid(): String {
        val obj = JSONObject()
        try {
            obj.put("type", mediaFile.type)
            obj.put("local_id", localId)
            obj.put("media_id", mediaFile.mediaId)
        } catch (e: JSONException) {
            Logger.error(e, "failed convert agent message to json")
        }
        return obj.toString()
    }
}
