/*
 * Shows a fixed notification saying push notifications were configured, using a NotificationHelper
 * built on the host's context.
 */
package co.lorbemex.android;

public class PushConfiguredRunnable implements Runnable {

    public final PushHost host;

    public PushConfiguredRunnable(PushHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        NotificationHelper helper = new NotificationHelper(host.context);
        helper.showNotification(
                100000,
                "Push notification successfully configured!"
        );
    }
}
