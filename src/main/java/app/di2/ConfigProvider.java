package app.di2;

import android.content.Context;

import app.support.ContextService;

/**
 * The ContextService is built from context by provideContextService.
 */
public final class ConfigProvider implements gw.e_2<ContextService> {
  public static ContextService provide(AppModule instance, Context context) {
    return gw.h_2.e(instance.provideContextService(context));
  }
}
