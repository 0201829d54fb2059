package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide trip analytics shared preferences.<br /><br/>
 */
public final class TripAnalyticsPrefsProvider implements gw.e_2<SharedPreferences> {
    public static SharedPreferences provideTripAnalyticsPreferences(final PreferenceSources preferenceSources, final Context context) {
        // Must stay in package app.di3, since getTripAnalyticsPreferences is package-private in
        // PreferenceSources.
        return gw.h_2.e(preferenceSources.getTripAnalyticsPreferences(context));
    }
}
