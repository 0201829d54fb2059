/*
 * Supplies the UserSession that AppModule builds from the given SharedPreferences, failing fast if
 * the module returns null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

import app.network2.UserSession;

public final class CacheProvider implements Factory<UserSession> {
  public static UserSession provide(AppModule instance, SharedPreferences prefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserSession(prefs));
  }
}
