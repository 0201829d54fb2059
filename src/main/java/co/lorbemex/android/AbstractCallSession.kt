/*
 * Abstract chat message for a call session. It holds the participant list and returns the session
 * itself as its attachment. New instances start with isActive set to true.
 */
package co.lorbemex.android

import java.util.Date

/**
 * A Session indicates a call session for a chat
 */
abstract class AbstractCallSession internal constructor(
        id: Int,
        channel: String,
        date: Date,
        message: String?,
        val participants: List<ActionButton>,
        val session: CallSession?,
        messageIndex: Long
) : ChatMessageWithAttachment(id, channel, date, message, session, messageIndex) {
    var isActive = true

    override fun getAttachment(): CallSession? {
        return session
    }
}
