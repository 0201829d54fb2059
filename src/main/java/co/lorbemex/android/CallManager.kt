package co.lorbemex.android

import android.text.TextUtils
import co.lorbemex.android.common.TaskCallback
import java.util.Locale

/**
 * Manages the ongoing call and keeps the state of the call consistent
 */
class CallManager(val apiManager: ApiManager, val callFactory: CallService) {

    /**
     * Receives every state change; with no listener set, the changes still apply but no one is
     * notified.
     */
    internal var listener: CallListener? = null
    @JvmField
    internal var ongoingCall: Call? = null

    /**
     * Id of a call fetched but not yet applied; 0 means none is awaited.
     */
    private var pendingCallId: Int = 0

    /**
     * 0 means no menu is set; onCallFinished stays quiet when this is nonzero.
     */
    internal var menuId: Int = 0
    internal var voicemail: String? = null

    /**
     * Counts the extra end requests sent for the call being finished; compared against 3.
     */
    private var finishAttempts: Int = 0

    /**
     * Checked when scheduling, when the timer fires and when a fetch returns, so turning it off
     * stops the loop after at most one pending request.
     */
    internal var polling: Boolean = false
    internal var pendingRefresh: Boolean = false

    private fun scheduleRefresh() {
        if (!polling) return

        // Refresh every 5 seconds until the call is connected, then every 30 seconds
        val currentStatus = ongoingCall?.run { CallStatus.fromKey(status) }
        // Once the status order reaches Connected the delay is 30000 ms, otherwise 5000 ms; with
        // no ongoing call the order falls back to -1, so 5000 ms applies.
        val delay = if ((currentStatus?.order
                        ?: -1) >= CallStatus.Connected.order) 30000L else 5000L

        // The next tick is scheduled only after a successful fetch, so one failed fetch ends the
        // loop until setPolling(true) is called again.
        UjetUtils.runDelayed(
                object : Runnable {
                    override fun run() {
                        // Polling may have been turned off during the delay.
                        if (!polling) return

                        ongoingCall?.run {
                            apiManager.getCall(id, object : TaskCallback<Call> {
                                override fun onTaskFailure() {
                                    if (polling)
                                        listener?.onCallError("Failed to get the ongoing call", 0, null)
                                }

                                override fun onTaskSuccess(call: Call) {
                                    // Polling may have been stopped meanwhile
                                    if (polling) {
                                        applyRefreshedCall(this@CallManager, call)

                                        scheduleRefresh()
                                    }
                                }
                            })
                        }
                    }
                },
                delay)
    }

    /**
     * Three cases: no call yet (adopt the fetched one), same call (refresh it), or another id
     * (fetch it, then replace or finish the current one).
     */
    internal fun validateCall(callId: Int) {
        Logger.debug("Validating the call %d, current: %d, concerned: %d",
                callId,
                ongoingCall?.id ?: 0,
                pendingCallId)

        if (ongoingCall == null) {
            // Set before fetching so applyCallUpdate clears it when the fetched id matches.
            pendingCallId = callId
            apiManager.getCall(callId, object : TaskCallback<Call> {
                override fun onTaskFailure() {
                    pendingCallId = 0
                    listener?.onCallError(String.format(Locale.US, "Call %d doesn't exists", callId), 0, null)
                }

                override fun onTaskSuccess(call: Call) {
                    applyCallUpdate(this@CallManager, call)
                }
            })
        } else if (ongoingCall?.id == callId) {
            refreshOngoingCall()
        } else {
            // Fetch the new call before switching to it

            pendingCallId = callId

            apiManager.getCall(callId, object : TaskCallback<Call> {
                override fun onTaskFailure() {
                    pendingCallId = 0

                    // The end is reported only when no call remains to fall back to.
                    if (ongoingCall == null)
                        listener?.onCallEnded(null, null, null)

                    Logger.warning("Ignore the new call %d because not exists", callId)
                }

                override fun onTaskSuccess(newCall: Call) {
                    // Only a call that is neither ongoing nor ended may take over.
                    if (!newCall.isOngoing && !newCall.isEnded) {
                        // With no current call left to end the new one applies directly;
                        // otherwise the old call is ended first and the new one continues
                        // afterwards.
                        if (ongoingCall == null || ongoingCall!!.isEnded) {
                            applyCallUpdate(this@CallManager, newCall)
                        } else {
                            // Let the old ongoingCall finish before start the pendingCall
                            finishOngoingCall(null, null, Runnable { applyCallUpdate(this@CallManager, newCall) })
                        }
                    } else {
                        // Skip calls that are already ongoing or ended
                        pendingCallId = 0

                        Logger.info("Skip the call %d because %s", newCall.id, CallStatus.fromKey(newCall.status).name)
                    }
                }
            })
        }
    }

    /**
     * Refresh the call from server
     */
    fun refreshOngoingCall() {
        // Does nothing with no ongoing call; unlike polling, it schedules no further refresh.
        ongoingCall?.run {
            apiManager.getCall(id, object : TaskCallback<Call> {
                override fun onTaskFailure() {
                    listener?.onCallError("Failed to get the ongoing call", 0, null)
                }

                override fun onTaskSuccess(call: Call) {
                    applyRefreshedCall(this@CallManager, call)
                }
            })
        }
    }

    /**
     * Finish the ongoing call if exists
     */
    fun finishCall(reason: CallEndReason?, message: String?) {
        if (ongoingCall == null) return

        finishOngoingCall(reason, message, null)
    }

    /**
     * The callback runs once the end request settles, or at once when there is no unended call.
     */
    fun finishOngoingCall(reason: CallEndReason?, message: String?, callback: Runnable?) {
        if (ongoingCall != null && !ongoingCall!!.isEnded) {
            val id = ongoingCall!!.id
            finishAttempts = 0

            Logger.info("Finish the ongoing call %d", id)

            val currentStatus = CallStatus.fromKey(ongoingCall!!.status)
            if (currentStatus != null) {
                requestCallEnd(reason, message, ongoingCall!!.id, currentStatus, object : HttpCallback<Call> {
                    override fun onResponse(request: HttpRequest, response: HttpResponse<Call>) {
                        val call = response.body

                        if (call != null) {
                            listener?.onCallUpdated(call)

                            val status: CallStatus = CallStatus.fromKey(call.status)

                            // Retry until the call is finished or failed
                            if (status != CallStatus.Finished && status != CallStatus.Failed) {
                                // Allows 3 retries, while the server reports neither Finished nor
                                // Failed.
                                if (finishAttempts++ < 3) {
                                    // Each retry picks its payload from the status the server just
                                    // returned.
                                    requestCallEnd(reason, message, call.id, CallStatus.fromKey(call.status), this)

                                    UjetUtils.finishPendingCallback()

                                    return
                                }
                            }

                            callback?.run()
                        } else {
                            Logger.warning("Failed to cancel the call %d by %s", id, response.bodyString)

                            callback?.run()
                        }

                        UjetUtils.finishPendingCallback()
                    }

                    override fun onFailure(request: HttpRequest, throwable: Throwable) {
                        Logger.warning(throwable, "Failed to cancel the call %d", id)

                        callback?.run()
                    }
                })

                // The call is cleared as soon as the request is sent, so the listener hears of the
                // end before the server replies.
                ongoingCall?.let { onCallFinished(it, reason, message) }
            }
        } else {
            callback?.run()
        }
    }

    /**
     * The order of checks matters: Queued and Assigned always become abandoned and Connected
     * always finishes, so the given reason only applies to other statuses.
     */
    private fun requestCallEnd(reason: CallEndReason?, message: String?, id: Int, status: CallStatus, callback: HttpCallback<Call>) {
        // Mark queued or assigned call as abandoned
        if (status == CallStatus.Queued || status == CallStatus.Assigned) {
            apiManager.updateCall(
                    id,
                    CallStatusPayload(CallStatus.Failed, CallEndReason.EndUserAbandoned, message),
                    callback
            )
        }// Finish for connected call
        else if (status == CallStatus.Connected) {
            apiManager.updateCall(
                    id,
                    CallStatusPayload(CallStatus.Finished, null, null),
                    callback
            )
        }// Cancel with specific reason
        else if (reason != null) {
            apiManager.updateCall(
                    id,
                    CallStatusPayload(CallStatus.Failed, reason, message),
                    callback
            )
        }// Cancel with normal reason
        else if (status.isCanceled) {
            apiManager.updateCall(
                    id,
                    CallStatusPayload(CallStatus.Failed, CallEndReason.EndUserCanceled, null),
                    callback
            )
        }// Finish for other statuses
        else {
            apiManager.updateCall(
                    id,
                    CallStatusPayload(CallStatus.Finished, null, null),
                    callback
            )
        }
    }

    /**
     * Stops polling; the listener is told of the end only when no follow-up call or menu is
     * waiting.
     */
    internal fun onCallFinished(call: Call, reason: CallEndReason?, message: String?) {
        if (pendingCallId > 0)
            Logger.info("Call %d finished, next call %d", call.id, pendingCallId)
        else if (menuId > 0)
            Logger.info("Call %d finished, creating next call with menu %d, voicemail %s", call.id, menuId, voicemail)
        else
            Logger.info("Call %d finished as %s", call.id, CallStatus.fromKey(call.status).key, call.failReason)

        setPolling(false)
        if (pendingCallId == 0 && menuId == 0)
            listener?.onCallEnded(ongoingCall, reason, message)

        // Cleared after notifying so the listener still receives the ended call.
        ongoingCall = null
    }

    fun setPolling(polling: Boolean) {
        this.polling = polling

        if (polling)
            scheduleRefresh()
    }

    /**
     * A listener to get notified for the call state changes
     */
    interface CallListener {
        /**
         * Get called when there is no call
         */
        fun onNoCall()

        /**
         * A call is added or updated
         */
        fun onCallStarted(call: Call)

        /**
         * The existing call is updated
         */
        fun onCallUpdated(call: Call)

        /**
         * The call is ended
         */
        fun onCallEnded(call: Call?, reason: CallEndReason?, message: String?)

        /**
         * Something wrong with the call
         */
        fun onCallError(message: String, code: Int, name: String?)
    }

    companion object {
        /**
         * Apply a new call to the component, the call may be in ongoing state or ended state
         */
        internal fun applyCallUpdate(manager: CallManager, call: Call) {
            // With no ongoing call the current id counts as 0, so any id is accepted.
            val id = call.id
            val currentId = manager.ongoingCall?.id
                    ?: 0

            // Make sure the call Id increases
            if (id >= currentId) {
                // A call with a lower id than the current one is dropped without notifying anyone.
                manager.ongoingCall = call

                if (id == manager.pendingCallId)
                    manager.pendingCallId = 0

                // Fired even for an ended call, so the listener sees start and then end.
                manager.listener?.onCallStarted(call)

                if (call.isEnded)
                    manager.onCallFinished(call, CallEndReason.fromKey(call.failReason), null)
            }
        }

        /**
         * Refresh an ongoing call to the component, the call may be in ongoing state or ended state
         */
        fun applyRefreshedCall(manager: CallManager, call: Call) {
            // Ignores responses for any other id, such as a refresh that returns after the call
            // was switched.
            if (manager.ongoingCall != null && manager.ongoingCall!!.id == call.id) {
                manager.ongoingCall = call

                manager.listener?.onCallUpdated(call)

                if (call.isEnded)
                    manager.onCallFinished(call, CallEndReason.fromKey(call.failReason), null)
            }
        }

        /**
         * Find out whether the call match
         */
        fun matchesCall(manager: CallManager, menuId: Int, voicemail: String?): Boolean {
            // The menu id must match exactly, but voicemail is only compared by emptiness: "a"
            // matches "b", and null matches "".
            return manager.menuId == menuId && TextUtils.isEmpty(manager.voicemail) == TextUtils.isEmpty(voicemail)
        }
    }
}
