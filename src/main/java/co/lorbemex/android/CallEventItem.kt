/*
 * A media message tied to an optional call session, which also serves as its agent; summary starts
 * as the session's display name, or null without a session.
 */
package co.lorbemex.android

import java.util.Date

internal class CallEventItem(
  id: Int,
  channel: String,
  date: Date,
  media: UploadMedia,
  internal val state: CallSession?,
  messageIndex: Long
) :
  MediaMessage(id, channel, date, media, messageIndex) {

  companion object {}

  override val agent: Agent?
    get() = state

  var summary: String?

  init {
    summary = state?.displayName
  }
}
