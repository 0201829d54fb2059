/*
 * Chat message tied to an optional agent and an uploaded media item; the agent backs the agent
 * override and seeds the editable title and subtitle.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class ChatMessageWithAuthor(
    id: Int,
    channel: String,
    date: Date,
    media: UploadMedia,
    author: Agent?,
    messageIndex: Long
) : ChatMessage(id, channel, date, messageIndex) {

    private val attachment: Agent? = author

    val author: UploadMedia = media

    override val agent: Agent?
        get() = attachment

    var title: String? = attachment?.avatarUrl

    var subtitle: String? = attachment?.displayName

    companion object Factory
}
