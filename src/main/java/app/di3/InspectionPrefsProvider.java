/*
 * Hands out the private SharedPreferences file named inspection by calling the matching
 * PreferenceSources method with the given Context.
 */
package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide inspection shared preferences.<br /><br/>
 */
public final class InspectionPrefsProvider implements Factory<SharedPreferences> {
    public static SharedPreferences provideInspectionPreferences(final PreferenceSources preferenceSources, final Context context) {
        // A null from getInspectionPreferences is turned into a NullPointerException here, so
        // every caller gets a usable instance or a failure.
        return Preconditions.checkNotNullFromProvides(preferenceSources.getInspectionPreferences(context));
    }
}
