/*
 * Supplies the ContextService that AppModule builds from the given context, throwing if the module
 * returns null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import app.support.ContextService;

public final class ConfigProvider implements Factory<ContextService> {
  public static ContextService provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContextService(context));
  }
}
