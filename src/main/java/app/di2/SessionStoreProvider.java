package app.di2;

import android.content.SharedPreferences;

import app.common2.SessionTracker;

/**
 * The SessionTracker comes from provideSessionTracker, which takes only prefs.
 */
public final class SessionStoreProvider implements gw.e_2<SessionTracker> {
  public static SessionTracker provide(AppModule instance, SharedPreferences prefs) {
    return gw.h_2.e(instance.provideSessionTracker(prefs));
  }
}
