package co.lorbemex.android

import java.util.Date

/**
 * Adds no behaviour; all arguments go to AbstractCallSession in the same order.
 */
class QuickReplyMessage2(
    localId: Int,
    sid: String,
    timestamp: Date,
    message: String?,
    quickReplyButtons: List<ActionButton>,
    session: CallSession?,
    messageIndex: Long
) :
    AbstractCallSession(localId, sid, timestamp, message, quickReplyButtons, session, messageIndex)
