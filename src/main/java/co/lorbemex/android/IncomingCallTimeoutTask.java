/*
 * Runnable run when an incoming scheduled call times out. It clears the notification and the
 * owner's handler, then reports the call as rejected unless the call service is running.
 */
package co.lorbemex.android;

import co.lorbemex.android.service.UjetCallService;

public class IncomingCallTimeoutTask implements Runnable {
    public final IncomingCallNotification owner;
    public final int callId;

    public IncomingCallTimeoutTask(IncomingCallNotification owner, int callId) {
        this.owner = owner;
        this.callId = callId;
    }

    @Override
    public void run() {
        owner.cancelNotification(100013);
        owner.handler.removeCallbacksAndMessages(null);
        // Pending callbacks are removed before the handler is nulled, so nothing queued on it runs
        // later.
        owner.handler = null;
        // The failure is reported only when UjetCallService is not running.
        if (!UjetUtils.isServiceRunning(owner.appContext, UjetCallService.class)) {
            CallStatusPayload request = new CallStatusPayload(CallStatus.Failed, CallEndReason.EndUserRejected,
                    "The incoming scheduled call is canceled by end user");
            owner.listener.updateCall(callId, request, new IncomingCallCancelCallback(owner, callId));
            Logger.info("Canceled the incoming call %d by timeout", callId);
        }
    }

}
