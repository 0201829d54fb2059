package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class ChatMessageWithAuthor(
    localId: Int,
    sid: String,
    timestamp: Date,
    author: UploadMedia,
    private val attachment: Agent?,
    localTimestamp: Long
) : ChatMessage(localId, sid, timestamp, localTimestamp) {

    /**
     * author holds the UploadMedia passed in. agent, title and subtitle come from the attachment
     * participant, and all are null when it is null.
     */
    val author: UploadMedia = author

    override val agent: Agent?
        get() = attachment

    var title: String? = attachment?.avatarUrl

    var subtitle: String? = attachment?.displayName

    companion object Factory
}
