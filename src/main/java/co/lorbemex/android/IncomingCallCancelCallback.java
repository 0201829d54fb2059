/*
 * Logs how the cancel request for callId ended and changes nothing else: a 200 status is logged as
 * info, while any other status or a failed request is logged as a warning.
 */
package co.lorbemex.android;

/**
 * The answer to the cancel IncomingCallTimeoutTask sends for an incoming call nobody took: it is
 * only logged.
 */
public class IncomingCallCancelCallback implements HttpCallback<Call> {
    public final IncomingCallNotification owner;
    public final int callId;

    public IncomingCallCancelCallback(IncomingCallNotification owner, int callId) {
        this.owner = owner;
        this.callId = callId;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse<Call> response) {
        // Only status 200 counts as success, so a code such as 204 or 404 goes to the warning
        // branch along with that code.
        if (response.statusCode == 200) {
            Logger.info("Succeeded to cancel the incoming call: %d", callId);
        } else {
            Logger.warning("Failed to cancel the incoming call %d with code %d", callId, response.statusCode);
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable error) {
        // Reached when no response arrived; only the call id is logged, not the Throwable.
        Logger.warning("Failed to cancel the incoming call %d", callId);
    }
}
