/*
 * Calls AnalyticsModule.createGoogleTracker statically and rejects a null Tracker with an
 * exception rather than passing it on.
 */
package app.tracking;

import android.content.Context;

import api.keys.AppConfig;

import dagger.internal.Preconditions;


import com.google.android.gms.analytics.Tracker;

public final class ContextServiceFactory {
  public static Tracker proxyCreateGoogleTracker(AnalyticsModule instance,
      Context appContext, AppConfig appConfig) {
    return Preconditions.checkNotNull(instance.createGoogleTracker(appContext, appConfig));
  }
}
