/*
 * Media message for an image sent by the customer, built either from id, date and upload or from
 * the five-value form with channel and index.
 */
package co.lorbemex.android

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

internal class CustomerImageMessage : BaseMediaMessage {
    constructor(id: Int, date: Date, upload: UploadMedia) : super(id, date, upload)
    constructor(id: Int, channel: String, date: Date, media: UploadMedia, messageIndex: Long) : super(
        id, channel,
        date, media, messageIndex
    )

    /**
     * Builds the sid as a JSON string holding type photo, the local id and the media file's id; a
     * JSONException is only logged.
     */
    override fun getSid(): String {
        val json: Any = try {
            JSONObject().apply {
                put("type", "photo")
                put("local_id", localId)
                put("media_id", mediaFile.mediaId)
            }
        } catch (e: JSONException) {
            Logger.debug(e, "failed convert agent message to json")
            Unit
        }
        return json.toString()
    }

    companion object
}
