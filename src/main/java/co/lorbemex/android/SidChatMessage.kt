package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

/**
 * [co.lorbemex.android.data.chat.message.base.ChatMessage] with an additional payload
 */
class SidChatMessage(
        localId: Int,
        messageSid: String,
        timestamp: Date,
        position: Long,
        val payload: String?
) : ChatMessage(localId, messageSid, timestamp, position)
