package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

/**
 * A plain text message; index, sid, timestamp and local id pass unchanged to ChatMessage.
 */
class TextChatMessage(
    messageIndex: Int, sid: String,
    timestamp: Date, val text: String, localId: Long
) : ChatMessage(messageIndex, sid, timestamp, localId)
