package co.lorbemex.android

import java.util.Date

/**
 * Adds no behaviour and only forwards the quick-reply buttons and payload to AbstractCallSession.
 */
class QuickReplyMessage(messageIndex: Int,
                        sid: String,
                        timestamp: Date,
                        localId: String?,
                        quickReplyButtons: List<ActionButton>,
                        payload: CallSession?,
                        localTimestamp: Long)
  : AbstractCallSession(messageIndex, sid, timestamp, localId,
        quickReplyButtons, payload, localTimestamp)
