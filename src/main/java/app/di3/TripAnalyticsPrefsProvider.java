/*
 * Hands out the private SharedPreferences file named trip_analytics by calling the matching
 * PreferenceSources method with the given Context.
 */
package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide trip analytics shared preferences.<br /><br/>
 */
public final class TripAnalyticsPrefsProvider implements Factory<SharedPreferences> {
    public static SharedPreferences provideTripAnalyticsPreferences(final PreferenceSources preferenceSources, final Context context) {
        // checkNotNullFromProvides throws a NullPointerException on a null result, so callers of
        // this method always get a non-null SharedPreferences back.
        return Preconditions.checkNotNullFromProvides(preferenceSources.getTripAnalyticsPreferences(context));
    }
}
