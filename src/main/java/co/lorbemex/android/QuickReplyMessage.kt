/*
 * Chat message carrying action buttons; it passes every constructor argument unchanged to
 * AbstractCallSession and adds no members of its own.
 */
package co.lorbemex.android

import java.util.Date

class QuickReplyMessage(id: Int,
                        channel: String,
                        date: Date,
                        message: String?,
                        actions: List<ActionButton>,
                        author: CallSession?,
                        messageIndex: Long)
  : AbstractCallSession(id, channel, date, message,
        actions, author, messageIndex)
