/*
 * Base type for chat messages, holding a local id, an optional server messageIndex, a send status
 * and two timestamps. compareTo puts messages that have a messageIndex before those without one
 * and otherwise falls back to timestamp.
 */
package co.lorbemex.android.data.chat.message.base

import androidx.annotation.Keep

import co.lorbemex.android.Agent
import co.lorbemex.android.SendStatus

import java.util.Date

abstract class ChatMessage : Comparable<Any> {

    internal var localId: Int = 0

    var messageIndex: Long? = null

    internal var timestamp: Date

    var status: SendStatus = SendStatus.Sending

    var localTimestamp: Date? = null

    open val agent: Agent?
        get() = null

    internal val timestamps: Date
        get() = localTimestamp ?: timestamp

    @Keep
    constructor() {
        status = SendStatus.Sending
        timestamp = Date()
    }

    internal constructor(localId: Int, sid: String, timestamp: Date, messageIndex: Long) {
        status = SendStatus.Sending
        this.localId = localId
        this.timestamp = timestamp
        this.messageIndex = messageIndex
    }

    internal constructor(localId: Int, localTimestamp: Date) {
        status = SendStatus.Sending
        this.localId = localId
        this.localTimestamp = localTimestamp
        this.timestamp = localTimestamp
    }

    override operator fun compareTo(other: Any): Int {
        // other must be a ChatMessage; the cast throws ClassCastException otherwise.
        val message = other as ChatMessage
        return when {
            messageIndex == message.messageIndex -> timestamp.compareTo(message.timestamp)
            messageIndex != null && message.messageIndex == null -> -1
            // Two different non-null indices are ordered by timestamp, not by index value.
            messageIndex == null -> 1
            else -> timestamp.compareTo(message.timestamp)
        }
    }
}
