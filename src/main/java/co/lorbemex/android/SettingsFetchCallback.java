/*
 * Listener for a settings fetch that applies the action-tracking and email-enhancement flags to
 * the EventTracker. On error it runs a ConnectionRequest(true) on the tracker's task runner; its
 * TrackingCallback applies only the action-tracking flag.
 */
package co.lorbemex.android;

public class SettingsFetchCallback implements UseCase.TaskListener {

    public final EventTracker owner;

    public SettingsFetchCallback(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        ConnectionUseCase.ConnectionResponse response = (ConnectionUseCase.ConnectionResponse) result;
        owner.setSendEnabled(response.request.isActionTrackingEnabled);
        owner.setEmailEnhancementEnabled(response.request.isEmailEnhancementEnabled);
    }

    @Override
    public void onError() {
        EventTracker owner = this.owner;
        owner.taskRunner.runWithCallback(
                owner.statusStore,
                new ConnectionUseCase.ConnectionRequest(true),
                new TrackingCallback(owner));
    }

}
