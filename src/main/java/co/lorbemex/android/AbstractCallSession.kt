package co.lorbemex.android

import java.util.Date

/**
 * A Session indicates a call session for a chat
 */
abstract class AbstractCallSession internal constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        callStatus: String,
        val participants: List<ActionButton>,
        val session: CallSession,
        position: Long
) : ChatMessageWithAttachment(localId, sid, timestamp, callStatus, session, position) {
    /**
     * Starts true for every new session.
     */
    var isActive = true

    /**
     * Returns the same session passed to the superclass constructor.
     */
    override fun getAttachment(): CallSession? {
        return session
    }
}
