/*
 * Deferred send of one event: when run, it passes the event to the tracker's dispatch only if
 * online is true at that time, and drops it otherwise.
 */
package co.lorbemex.android;

public class PendingEventRunnable implements Runnable {
    public final EventTracker tracker;
    public final DeflectionEventTask.DeflectionEventInput event;

    public PendingEventRunnable(EventTracker tracker, DeflectionEventTask.DeflectionEventInput event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        if (tracker.online) {
            tracker.dispatch(event);
        }
    }
}
