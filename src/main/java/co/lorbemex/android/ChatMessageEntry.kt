/*
 * Adds nothing to ChatMessage and takes date before channel in its constructor.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage

import java.util.Date

internal class ChatMessageEntry(
    id: Int,
    date: Date,
    channel: String,
    messageIndex: Long
) : ChatMessage(id, channel, date, messageIndex)
