package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage

import java.util.Date

open class ChatMessageWithAttachment(
    id: Int,
    channel: String,
    date: Date,
    message: String?,
    author: Agent?,
    messageIndex: Long
) : ChatMessage(id, channel, date, messageIndex) {
    val text: String? = message
    private val attachment: Agent? = author
    /**
     * Taken from the author at construction and null without one. It can later be reassigned
     * without touching the author.
     */
    var mediaUrl: String? = attachment?.displayName

    open fun getAttachment(): Agent? {
        return attachment
    }
}
