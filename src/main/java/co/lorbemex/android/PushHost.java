package co.lorbemex.android;

import android.content.Context;

/**
 * The context in which the SDK's push setup runs; PushConfiguredRunnable shows its confirmation
 * notification there, IncomingCallNotificationCallback the incoming-call notification.
 */
public class PushHost {
    public final Context context;
    /** The incoming-call notification that IncomingCallNotificationCallback shows from a push. */
    public IncomingCallNotification notification;

    public PushHost(Context context) {
        this.context = context;
    }
}
