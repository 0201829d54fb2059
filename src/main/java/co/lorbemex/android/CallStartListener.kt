/*
 * Handles the result of a call-creation request for one CallManager, matched by the call id and
 * key captured when the request was made. On a match it clears the pending menu and voicemail,
 * then applies the call, and finishes it at once if a refresh is pending. A call created for a
 * request that no longer matches is closed on the server. Cancel and error also clear the menu and
 * voicemail, then notify the listener if one is set.
 */
package co.lorbemex.android

/**
 * Handles the outcome of a call creation request.
 */
internal class CallStartListener(service: CallManager, callId: Int, callKey: String?) :
  CallService.CallCreationListener {
  private val service: CallManager
  private val callId: Int
  private val callKey: String?

  init {
    this.service = service
    this.callId = callId
    this.callKey = callKey
  }

  override fun onCallCreated(call: Call) {
    if (CallManager.matchesCall(service, callId, callKey)) {
      service.menuId = 0
      service.voicemail = null
      CallManager.applyCallUpdate(service, call)
      if (service.pendingRefresh) {
        Logger.warning("Finish the call %d after service destroyed", call.id)
        service.finishCall(null, null)
      }
    } else {
      Logger.warning(
        "Creating an another call with menu %d, voicemail: %s",
        service.menuId,
        service.voicemail
      )
      // An already-ended stale call is reported as Failed, with the reason picked by whether it
      // was canceled; a live one is marked Finished.
      if (CallStatus.fromKey(call.status).isEnded()) {
        service.apiManager.updateCall(
          call.id,
          CallStatusPayload(
            CallStatus.Failed,
            if (CallStatus.fromKey(call.status)
                .isCanceled()
            ) CallEndReason.EndUserCanceled else CallEndReason.EndUserAbandoned,
            "behind call"
          ),
          null
        )
      } else {
        service.apiManager.updateCallStatus(
          call.id,
          CallStatus.Finished,
          null,
          null,
          EmptyTaskCallback<Call>()
        )
      }
    }
  }

  override fun onCancel() {
    service.menuId = 0
    service.voicemail = null
    val listener: CallManager.CallListener? = service.listener
    if (listener != null) {
      listener.onNoCall()
    }
  }

  override fun onError(statusCode: Int, errorBody: String?) {
    service.menuId = 0
    service.voicemail = null
    val listener: CallManager.CallListener? = service.listener
    if (listener != null) {
      listener.onCallError("Failed to create a call", statusCode, errorBody)
    }
  }
}
