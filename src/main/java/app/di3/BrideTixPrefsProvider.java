package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide owner cars widget shared preferences.<br /><br/>
 */
public final class BrideTixPrefsProvider implements gw.e_2<SharedPreferences> {
    public static SharedPreferences provideBrideTixPreferences(final PreferenceSources preferenceSources, final Context context) {
        // Static, so callers need no provider instance; the file name comes only from
        // PreferenceSources.
        return gw.h_2.e(preferenceSources.getBrideTixPreferences(context));
    }
}
