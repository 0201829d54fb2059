package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage

import java.util.Date

open class ChatMessageWithAttachment(
    messageIndex: Int,
    sid: String,
    timestamp: Date,
    text: String?,
    attachment: Attachment?,
    depth: Long
) : ChatMessage(messageIndex, sid, timestamp, depth) {
    val text: String? = text
    private val attachment: Attachment? = attachment
    /**
     * Taken from the attachment at construction and null without one. It can later be reassigned
     * without touching the attachment.
     */
    var mediaUrl: String? = attachment?.mediaUrl

    override fun getAttachment(): Attachment? {
        return attachment
    }
}
