/*
 * Hands out the app's default SharedPreferences through PreferenceSources, which gets them from
 * PreferenceManager.getDefaultSharedPreferences.
 */
package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide Android default shared preferences.<br /><br/>
 */
public final class DefaultPrefsProvider implements Factory<SharedPreferences> {
    public static SharedPreferences provideDefaultPreferences(final PreferenceSources preferenceSources, final Context context) {
        // Throws a NullPointerException instead of passing back null when the source yields no
        // preferences, so injected users can skip null checks.
        return Preconditions.checkNotNullFromProvides(preferenceSources.getDefaultPreferences(context));
    }
}
