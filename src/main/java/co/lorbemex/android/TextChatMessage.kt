/*
 * A chat message that carries plain text and passes id, channel, date and index straight to
 * ChatMessage.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class TextChatMessage(
    id: Int, channel: String,
    date: Date, val text: String, messageIndex: Long
) : ChatMessage(id, channel, date, messageIndex)
