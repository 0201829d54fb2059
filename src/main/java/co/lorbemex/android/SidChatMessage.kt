package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

/**
 * [co.lorbemex.android.data.chat.message.base.ChatMessage] with an additional payload
 */
class SidChatMessage(
        id: Int,
        channel: String,
        date: Date,
        messageIndex: Long,
        val payload: String?
) : ChatMessage(id, channel, date, messageIndex)
