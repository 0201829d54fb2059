/*
 * Listener that applies only the action-tracking flag from a connection response to the
 * EventTracker; on error the current setting stays as it is.
 */
package co.lorbemex.android;

public class TrackingCallback implements UseCase.TaskListener {

    public final EventTracker owner;

    public TrackingCallback(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        ConnectionUseCase.ConnectionResponse response = (ConnectionUseCase.ConnectionResponse) result;
        owner.setSendEnabled(response.request.isActionTrackingEnabled);
    }

    @Override
    public void onError() {
        // Do nothing.
    }

}
