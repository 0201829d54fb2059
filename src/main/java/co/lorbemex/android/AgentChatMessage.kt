package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

class AgentChatMessage(
    state: Int,
    sid: String,
    timestamp: Date,
    val chatId: String?,
    override val agent: Agent?,
    rowId: Long) : ChatMessage(state, sid, timestamp, rowId) {

    /**
     * Copied from the agent at construction. After that they can be changed independently of it.
     */
    var agentDisplayName: String? = agent?.displayName
    var agentAvatarUrl: String? = agent?.avatarUrl

    fun getSender(): Agent? {
        return agent
    }
}
