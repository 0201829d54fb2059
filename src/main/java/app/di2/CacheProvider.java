package app.di2;

import android.content.SharedPreferences;

import app.network2.UserSession;

/**
 * The UserSession is built from prefs by provideUserSession.
 */
public final class CacheProvider implements gw.e_2<UserSession> {
  public static UserSession provide(AppModule instance, SharedPreferences prefs) {
    return gw.h_2.e(instance.provideUserSession(prefs));
  }
}
