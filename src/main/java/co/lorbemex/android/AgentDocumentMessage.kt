package co.lorbemex.android

import java.util.Date

class AgentDocumentMessage(
    id: Int,
    channel: String,
    date: Date,
    media: UploadMedia,
    private val attachment: Agent?,
    messageIndex: Long
) : MediaMessage(id, channel, date, media, messageIndex) {

    /**
     * title and subtitle are read from the participant once, at construction. Both are null when
     * it is null.
     */
    var title: String? = attachment?.avatarUrl

    var subtitle: String? = attachment?.displayName

    override val agent: Agent?
        get() = attachment

    companion object Factory
}
