/*
 * Supplies the SessionTracker that AppModule builds from the given SharedPreferences, throwing
 * instead of injecting if the module returns null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

import app.common2.SessionTracker;

public final class SessionStoreProvider implements Factory<SessionTracker> {
  public static SessionTracker provide(AppModule instance, SharedPreferences prefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideSessionTracker(prefs));
  }
}
