/*
 * Chat message holding an optional upload media file and an agent session.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class MediaChatMessage(
    id: Int,
    channel: String,
    date: Date,
    var mediaFile: UploadMedia?,
    override val agent: CallSession?,
    messageIndex: Long
) : ChatMessage(id, channel, date, messageIndex) {

    /**
     * Starts as the agent's displayName, or null when there is no agent.
     */
    var preview: String? = agent?.displayName

    companion object
}
