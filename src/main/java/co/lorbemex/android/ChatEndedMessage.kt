/*
 * Chat message carrying a text and a timedOut flag. It is built either from a local id and
 * timestamp, or from a server id, channel, date and message index.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

/**
 * Represents a text chat message.
 */
class ChatEndedMessage : ChatMessage {

    val timedOut: Boolean

    val message: String

    constructor(localId: Int, timestamp: Date, timedOut: Boolean, message: String) : super(localId, timestamp) {
        this.timedOut = timedOut
        this.message = message
    }

    constructor(id: Int, channel: String, date: Date, timeout: Boolean, message: String, messageIndex: Long) : super(id, channel, date, messageIndex) {
        this.timedOut = timeout
        this.message = message
    }
}
