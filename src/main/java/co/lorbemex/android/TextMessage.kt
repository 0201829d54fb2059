/*
 * Text chat message that stores its content and reports getSid as a JSON string with type text,
 * the local id and the content.
 */
package co.lorbemex.android

import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * Standard text message.
 */
internal class TextMessage : BaseChatMessage {

    var message: String

    /**
     * Takes only an id and a time; the other constructor also passes a channel and a message index
     * to the base class.
     */
    constructor(localId: Int, timestamp: Date, message: String) : super(
        localId,
        timestamp
    ) {
        this.message = message
    }

    constructor(id: Int, channel: String, date: Date, message: String, messageIndex: Long)
        : super(id, channel, date, messageIndex) {
        this.message = message
    }

    override fun getSid(): String {
        val obj = JSONObject()
        try {
            obj.put("type", "text")
            obj.put("local_id", localId)
            obj.put("content", message)
        } catch (e: JSONException) {
            Logger.error(e, "failed convert agent message to json")
        }
        return obj.toString()
    }

    companion object
}
