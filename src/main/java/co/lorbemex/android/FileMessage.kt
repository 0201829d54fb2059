/*
 * Media message that carries an optional Agent as its attachment and also exposes it as the
 * message's agent.
 */
package co.lorbemex.android

import java.util.Date

internal class FileMessage(
    id: Int,
    channel: String,
    date: Date,
    media: UploadMedia,
    internal val attachment: Agent?,
    messageIndex: Long
) :
    MediaMessage(id, channel, date, media, messageIndex) {

    /**
     * Set once from the attachment's display name at construction and reassignable afterwards;
     * null without an attachment.
     */
    var label: String? = attachment?.displayName

    override val agent: Agent?
        get() = attachment

    companion object
}
