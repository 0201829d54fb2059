package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class TextChatMessage2 : ChatMessage {
    val text: String

    /**
     * The message body becomes text. The remaining fields go to ChatMessage.
     */
    constructor(localId: Int, sid: String, timestamp: Date, message: String, messageIndex: Long)
        : super(localId, sid, timestamp, messageIndex) {
        this.text = message
    }
}
