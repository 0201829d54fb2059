package co.lorbemex.android

import java.util.Date

class AgentChatMessage2(
    localId: Int,
    sid: String,
    timestamp: Date,
    media: UploadMedia,
    private val attachment: Agent?,
    localTimestamp: Long
) : MediaMessage(localId, sid, timestamp, media, localTimestamp) {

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
