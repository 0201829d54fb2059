package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

/**
 * Represents a text chat message.
 */
class TextMessage2 : ChatMessage {

    val incoming: Boolean

    val message: String

    /**
     * This form carries no sid or message index.
     */
    constructor(localId: Int, timestamp: Date, incoming: Boolean, message: String) : super(localId, timestamp) {
        this.incoming = incoming
        this.message = message
    }

    /**
     * This form also carries the sid and the message index, passed to ChatMessage.
     */
    constructor(id: Int, channel: String, date: Date, timeout: Boolean, message: String, messageIndex: Long) : super(id, channel, date, messageIndex) {
        this.incoming = timeout
        this.message = message
    }
}
