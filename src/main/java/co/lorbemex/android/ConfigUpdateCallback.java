package co.lorbemex.android;

/**
 * Hands the looked-up menu id to the event tracker; a failed lookup leaves it as it was.
 */
public class ConfigUpdateCallback implements UseCase.TaskListener {
    public final EventTracker owner;

    public ConfigUpdateCallback(EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        owner.menuId = ((GetSelectedMenuId.LookupResult) result).code;
    }

    @Override
    public void onError() {
    }
}
