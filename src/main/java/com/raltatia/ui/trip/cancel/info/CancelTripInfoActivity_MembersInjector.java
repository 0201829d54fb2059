package com.raltatia.ui.trip.cancel.info;

import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.util.Clock;

import api.keys.a_2;

import app.tracking.k_2;

import app.di2.b0_2;

import vv.b_2;

/**
 * Each method writes its argument straight into one activity field with no check. A null argument
 * leaves that field null.
 */
public final class CancelTripInfoActivity_MembersInjector implements b_2<CancelTripInfoActivity> {
  /**
   * The target field must stay non-private, since this class assigns it directly.
   */
  public static void injectRouter(CancelTripInfoActivity instance, b0_2 router) {
    instance.getaroundConnector = router;
  }

  public static void injectClock(CancelTripInfoActivity instance, Clock clock) {
    instance.clock = clock;
  }

  public static void injectSessionStore(CancelTripInfoActivity instance, k_2 sessionStore) {
    instance.tagAnalyticsManager = sessionStore;
  }

  public static void injectRemoteConfig(CancelTripInfoActivity instance,
      a_2 remoteConfig) {
    instance.connectivityHelper = remoteConfig;
  }

  public static void injectAnalytics(CancelTripInfoActivity instance, AnalyticsManager analytics) {
    instance.analyticsTracker = analytics;
  }
}
