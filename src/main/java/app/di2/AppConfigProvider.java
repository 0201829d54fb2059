/*
 * Supplies the AppConfig binding by passing the context to AppModule and rejecting a null result
 * through the provides null check.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import api.keys.AppConfig;

public final class AppConfigProvider implements Factory<AppConfig> {
  public static AppConfig provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppConfigs(context));
  }
}
