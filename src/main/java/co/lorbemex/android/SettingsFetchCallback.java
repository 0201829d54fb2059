package co.lorbemex.android;

public class SettingsFetchCallback implements UseCase.TaskListener {

    public final EventTracker owner;

    public SettingsFetchCallback(EventTracker owner) {
        this.owner = owner;
    }

    /**
     * Applies both the action tracking flag and the email enhancement flag from the fetched
     * settings.
     */
    @Override
    public void onSuccess(Object result) {
        FetchSettingsTask.ConnectionResponse response = (FetchSettingsTask.ConnectionResponse) result;
        EventTracker.setSendEnabled(owner, response.request.isActionTrackingEnabled);
        EventTracker.setEmailEnhancementEnabled(owner, response.request.isEmailEnhancementEnabled);
    }

    /**
     * Retries the fetch once. TrackingCallback ignores its own error, so the retry does not
     * repeat.
     */
    @Override
    public void onError() {
        EventTracker owner = this.owner;
        owner.taskRunner.runWithCallback(
                owner.statusStore,
                new FetchSettingsTask.ConnectionRequest(true),
                new TrackingCallback(owner));
    }

}
