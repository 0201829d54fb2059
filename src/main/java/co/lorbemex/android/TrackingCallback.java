package co.lorbemex.android;

/**
 * Updates only the action tracking flag. Errors are ignored, so the retry from
 * SettingsFetchCallback stops here.
 */
public class TrackingCallback implements UseCase.TaskListener {

    public final EventTracker owner;

    public TrackingCallback(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        FetchSettingsTask.ConnectionResponse response = (FetchSettingsTask.ConnectionResponse) result;
        EventTracker.setSendEnabled(owner, response.request.isActionTrackingEnabled);
    }

    @Override
    public void onError() {
        // Do nothing.
    }

}
