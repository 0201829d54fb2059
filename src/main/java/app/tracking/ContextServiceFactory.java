package app.tracking;

import android.content.Context;

import api.keys.AppConfig;

import daggersupport.Preconditions;

import daggersupport.Provider;

import eventtracking.TrackingContext;

public final class ContextServiceFactory implements Provider<TrackingContext> {
  /**
   * Builds the tracking context from the app context and config; a null result is rejected.
   */
  public static TrackingContext proxyCreateGoogleTracker(AnalyticsModule instance,
      Context appContext, AppConfig appConfig) {
    return Preconditions.checkNotNull(instance.createGoogleTracker(appContext, appConfig));
  }
}
