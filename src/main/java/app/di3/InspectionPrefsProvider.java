package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide inspection shared preferences.<br /><br/>
 */
public final class InspectionPrefsProvider implements gw.e_2<SharedPreferences> {
    public static SharedPreferences provideInspectionPreferences(final PreferenceSources preferenceSources, final Context context) {
        // Must stay in package app.di3, because the PreferenceSources getter it calls is
        // package-private.
        return gw.h_2.e(preferenceSources.getInspectionPreferences(context));
    }
}
