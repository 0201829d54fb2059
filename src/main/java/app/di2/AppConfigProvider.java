package app.di2;

import android.content.Context;

import api.keys.AppConfig;

/**
 * The module's provideAppConfigs builds the AppConfig from context alone.
 */
public final class AppConfigProvider implements gw.e_2<AppConfig> {
  public static AppConfig provide(AppModule instance, Context context) {
    return gw.h_2.e(instance.provideAppConfigs(context));
  }
}
