/*
 * Passes every constructor argument unchanged to AbstractCallSession and adds no fields or
 * behavior of its own.
 */
package co.lorbemex.android

import java.util.Date

class TitledQuickReplyMessage(
    id: Int,
    channel: String,
    date: Date,
    title: String?,
    actions: List<ActionButton>,
    author: CallSession?,
    messageIndex: Long
) :
    AbstractCallSession(id, channel, date, title, actions, author, messageIndex)
