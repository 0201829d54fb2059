/*
 * Chat message carrying uploaded media from an agent; the optional participant backs the agent
 * override and seeds the editable title and subtitle.
 */
package co.lorbemex.android

import java.util.Date

class AgentDocumentMessage(
    id: Int,
    channel: String,
    date: Date,
    media: UploadMedia,
    private val participant: Agent?,
    messageIndex: Long
) : MediaMessage(id, channel, date, media, messageIndex) {

    var title: String? = participant?.avatarUrl

    var subtitle: String? = participant?.displayName

    override val agent: Agent?
        get() = participant

    companion object Factory
}
