/*
 * Hands out the SharedPreferences file named brideTix4widget.xml by calling the matching method on
 * PreferenceSources with the given Context.
 */
package app.di3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provide owner cars widget shared preferences.<br /><br/>
 */
public final class BrideTixPrefsProvider implements Factory<SharedPreferences> {
    public static SharedPreferences provideBrideTixPreferences(final PreferenceSources preferenceSources, final Context context) {
        // checkNotNullFromProvides throws a NullPointerException if the source returns null, so
        // callers never receive a null SharedPreferences.
        return Preconditions.checkNotNullFromProvides(preferenceSources.getBrideTixPreferences(context));
    }
}
