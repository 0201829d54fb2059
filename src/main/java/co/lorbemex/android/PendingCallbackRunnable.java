/*
 * Dispatches one deflection event input to the tracker when run, and drops it without retry if the
 * tracker is offline at that moment.
 */
package co.lorbemex.android;

public class PendingCallbackRunnable implements Runnable {
    public final EventTracker target;
    public final DeflectionEventTask.DeflectionEventInput callback;

    public PendingCallbackRunnable(EventTracker target,
                                   DeflectionEventTask.DeflectionEventInput callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!target.online) {
            return;
        }

        target.dispatch(callback);
    }
}
