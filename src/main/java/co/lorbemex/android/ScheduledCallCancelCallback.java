/*
 * Callback for a scheduled-call cancel request. On a response or a failure it clears the
 * repository's call and records the IncomingCallCanceled flag, then logs the outcome with the call
 * id.
 */
package co.lorbemex.android;

import java.net.HttpURLConnection;

public class ScheduledCallCancelCallback implements HttpCallback<Call> {

    public final int scheduledCallId;
    public final IncomingCallNotification session;

    public ScheduledCallCancelCallback(IncomingCallNotification session, int scheduledCallId) {
        this.session = session;
        this.scheduledCallId = scheduledCallId;
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse<Call> response) {
        // Local state is reset before the status is checked, so the cancellation is recorded
        // whatever the server answers.
        session.repository.setCall(null);
        session.repository.setKVS(IncomingCallEvent.IncomingCallCanceled, "yes");

        // Only 200 counts as success; any other code, including other 2xx codes, is logged as a
        // failure.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            Logger.info("Succeeded to cancel the scheduled call: %d", scheduledCallId);
        } else {
            Logger.info("Failed to cancel the scheduled call: %d with http code: %d", scheduledCallId, response.statusCode);
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable e) {
        session.repository.setCall(null);
        session.repository.setKVS(IncomingCallEvent.IncomingCallCanceled, "yes");

        Logger.warning(e, "Failed to cancel the scheduled call: %d", scheduledCallId);
    }
}
