package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class MediaChatMessage(
    messageIndex: Int,
    localId: String?,
    timestamp: Date?,
    var mediaFile: UploadMedia?,
    override val agent: CallSession?,
    localTimestamp: Long
) : ChatMessage(messageIndex, localId, timestamp, localTimestamp) {

    /**
     * Starts as the agent's display name, or null with no agent. It can be reassigned later.
     */
    var preview: String? = agent?.displayName()

    companion object
}
