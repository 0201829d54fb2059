package co.lorbemex.android;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Held weakly, so the holder can be collected once nothing else references it.
 */
public class SharedPrefsHolder {
    public static WeakReference<SharedPrefsHolder> instance;

    public SharedPrefsHolder(Context context) {
        // Opens the shared preferences file; the returned instance is not kept
        context.getSharedPreferences("co.lorbemex.android.data.shared.repo",
                Context.MODE_PRIVATE);
    }
}
