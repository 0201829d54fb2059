/*
 * A chat message that adds a text string to the id, channel, date and index that ChatMessage
 * takes.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class TransferStartedMessage : ChatMessage {
    val text: String

    constructor(id: Int, channel: String, date: Date, message: String, messageIndex: Long)
        : super(id, channel, date, messageIndex) {
        this.text = message
    }
}
