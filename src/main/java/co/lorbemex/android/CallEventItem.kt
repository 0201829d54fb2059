package co.lorbemex.android

import java.util.Date

internal class CallEventItem(
  localId: Int,
  sid: String?,
  createdAt: Date,
  media: UploadMedia?,
  private val state: CallSession?,
  timestamp: Long
) :
  MediaMessage(localId, sid, createdAt, media, timestamp) {

  companion object

  override fun getAgent(): Agent? {
    // The session state also serves as the agent.
    return state
  }

  var summary: String?

  init {
    // The summary is taken from state once, at construction, and is null when state is null.
    summary = state?.getSummary()
  }
}
