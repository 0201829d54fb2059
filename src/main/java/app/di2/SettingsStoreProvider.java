/*
 * Supplies CityPreferences from AppModule.provideAuthStore using the given SharedPreferences; a
 * null result throws through the provides null check.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.SharedPreferences;

import provider.CityPreferences;

public final class SettingsStoreProvider implements Factory<CityPreferences> {
  public static CityPreferences provide(AppModule instance,
      SharedPreferences prefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthStore(prefs));
  }
}
