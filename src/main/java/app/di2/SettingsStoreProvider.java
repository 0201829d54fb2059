package app.di2;

import android.content.SharedPreferences;

import provider.CityPreferences;

/**
 * provideAuthStore returns the CityPreferences bound here, built from prefs.
 */
public final class SettingsStoreProvider implements gw.e_2<CityPreferences> {
  public static CityPreferences provide(AppModule instance,
      SharedPreferences prefs) {
    return gw.h_2.e(instance.provideAuthStore(prefs));
  }
}
