/*
 * Abstract chat message base that passes each of its three constructor forms to ChatMessage and
 * requires subclasses to supply a sid.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.Date

abstract class BaseChatMessage : ChatMessage {
  constructor() : super()
  constructor(localId: Int, timestamp: Date) : super(localId, timestamp)
  constructor(localId: Int, sid: String, timestamp: Date, localTimestamp: Long) : super(localId,
    sid, timestamp, localTimestamp)

  abstract fun getSid(): String?
}
