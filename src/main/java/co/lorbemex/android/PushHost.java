package co.lorbemex.android;

import android.content.Context;

/**
 * The context in which the SDK's push setup runs; PushConfiguredRunnable shows its confirmation
 * notification there.
 */
public class PushHost {
    public final Context context;

    public PushHost(Context context) {
        this.context = context;
    }
}
