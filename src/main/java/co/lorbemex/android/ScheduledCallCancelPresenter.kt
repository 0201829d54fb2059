/*
 * Presenter for the scheduled-call cancel screen. start looks up the locally stored call: if one
 * exists its server status is fetched through CallStatusCallback, otherwise the time picker opens
 * for a reschedule or the screen completes. onStart hides the buttons and asks the server to mark
 * the call as cancelled by the user. Both server success and failure lead to clearScheduledCall,
 * which drops the stored call and completes the view.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.LocalRepository

class ScheduledCallCancelPresenter(val context: Context,
                                   val view: ScheduledCallView,
                                   val localRepository: LocalRepository,
                                   val apiManager: ApiManager) : ScheduledCallDialogPresenter {
    /**
     * Set by the first cancelScheduledCall and never reset in this class, so at most one cancel
     * request is sent per presenter.
     */
    var isCanceling = false

    override fun setProgress(callId: Int) {
        val scheduledCall = localRepository.call
        // The view finishes only when the stored call's id equals callId; a missing call or a
        // different id is ignored.
        if (scheduledCall != null && scheduledCall.id == callId) {
            if (view.isEnabled) {
                view.finish()
            }
        }
    }

    override fun start() {
        val scheduledCall = localRepository.call
        if (scheduledCall == null) {
            val rescheduled = localRepository.getKVS(IncomingCallEvent.IncomingCallCanceled)
            // Any non-null IncomingCallCanceled entry means a reschedule and opens the time
            // picker; without one the screen is completed.
            if (rescheduled != null) {
                Logger.debug("reschedule call")
                localRepository.call = null
                if (view.isEnabled) {
                    view.openTimePicker()
                }
            } else {
                clearScheduledCall()
            }
            return
        }
        val callback = CallStatusCallback(this)
        apiManager.getCall(scheduledCall.id,
                callback)
    }

    override fun onStart() {
        if (view.isEnabled) {
            view.setButtonsVisible(false)
            view.cancelNotification()
        }
        cancelScheduledCall()
    }

    override fun onStop() {
        if (view.isEnabled) {
            view.finish()
        }
    }

    fun cancelScheduledCall() {
        if (isCanceling) {
            Logger.debug("Already canceling")
            return
        }
        isCanceling = true

        Logger.debug("cancel call")
        val scheduledCall = localRepository.call
        // With no stored call no request is sent, and the view completes at once.
        if (scheduledCall == null) {
            clearScheduledCall()
            return
        }
        // The call is marked Failed with EndUserCanceled, and both callbacks clear local state, so
        // even a failed request removes the stored call.
        apiManager.updateCallStatus(scheduledCall.id,
                CallStatus.Failed, CallEndReason.EndUserCanceled,
                "The scheduled call is canceled by end user",
                object : TaskCallback<Call> {
                    override fun onTaskSuccess(result: Call?) {
                        clearScheduledCall()
                    }

                    override fun onTaskFailure() {
                        clearScheduledCall()
                    }
                }
        )
    }

    fun clearScheduledCall() {
        Logger.debug("clear and restart")
        localRepository.call = null

        if (view.isEnabled) {
            view.completeScheduledCall()
        }
    }
}
