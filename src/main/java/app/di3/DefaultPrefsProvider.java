package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide Android default shared preferences.<br /><br/>
 */
public final class DefaultPrefsProvider implements gw.e_2<SharedPreferences> {
    public static SharedPreferences provideDefaultPreferences(final PreferenceSources preferenceSources, final Context context) {
        // Returns the app-wide default file, the same one every other default-preferences reader
        // sees.
        return gw.h_2.e(preferenceSources.getDefaultPreferences(context));
    }
}
