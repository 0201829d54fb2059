/*
 * Chat message that carries its text and a member identity. The identity defaults to an empty
 * string and the index to zero.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

internal class IdentifiedChatMessage(
    id: Int,
    channel: String,
    date: Date,
    val message: String,
    val memberIdentity: String = "",
    messageIndex: Long = 0
) : ChatMessage(id, channel, date, messageIndex)
