/*
 * A chat message with optional text and an optional agent; id, channel, date and index go to
 * ChatMessage.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class AgentChatMessage(
    id: Int,
    channel: String,
    date: Date,
    val message: String?,
    override val agent: Agent?,
    messageIndex: Long) : ChatMessage(id, channel, date, messageIndex) {

    /**
     * Copied from the agent once, at construction; both are null when agent is null.
     */
    var agentDisplayName: String? = agent?.displayName
    var agentAvatarUrl: String? = agent?.avatarUrl

    fun getSender(): Agent? {
        return agent
    }
}
