package co.lorbemex.android

import java.util.Date

class AgentMessage(
    id: Int, localId: String?, timestamp: Date?, mediaUpload: UploadMedia?, override val agent: Agent?,
    timestampInMills: Long
) : MediaMessage(id, localId, timestamp, mediaUpload, timestampInMills) {
    /**
     * Read once from agent at construction; null when agent is null.
     */
    @JvmField
    var agentName: String? = agent?.displayName
    @JvmField
    var agentAvatar: String? = agent?.avatarUrl

    companion object
}
