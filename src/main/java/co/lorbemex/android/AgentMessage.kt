/*
 * Media message with an agent; agentName and agentAvatar are copied from that agent at
 * construction, or null without one.
 */
package co.lorbemex.android

import java.util.Date

class AgentMessage(
    id: Int, channel: String, date: Date, media: UploadMedia, override val agent: Agent?,
    messageIndex: Long
) : MediaMessage(id, channel, date, media, messageIndex) {
    @JvmField
    var agentName: String? = agent?.displayName
    @JvmField
    var agentAvatar: String? = agent?.avatarUrl

    companion object
}
