/*
 * Fills five fields of a CancelTripInfoActivity, one per static method, by plain assignment; the
 * methods share no state and can run in any order.
 */
package com.raltatia.ui.trip.cancel.info;

import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.util.Clock;

import api.keys.AppConfig;


import app.di2.SessionManager;

public final class CancelTripInfoActivity_MembersInjector {
  public static void injectGetaroundConnector(CancelTripInfoActivity instance, SessionManager router) {
    instance.getaroundConnector = router;
  }

  public static void injectClock(CancelTripInfoActivity instance, Clock clock) {
    instance.clock = clock;
  }

  /**
   * Takes app.tracking.AnalyticsManager, a different type from the com.raltatia.core.analytics
   * AnalyticsManager passed to injectAnalyticsTracker.
   */
  public static void injectTagAnalyticsManager(CancelTripInfoActivity instance, app.tracking.AnalyticsManager sessionStore) {
    instance.tagAnalyticsManager = sessionStore;
  }

  public static void injectConnectivityHelper(CancelTripInfoActivity instance,
      AppConfig remoteConfig) {
    instance.connectivityHelper = remoteConfig;
  }

  public static void injectAnalyticsTracker(CancelTripInfoActivity instance, AnalyticsManager analytics) {
    instance.analyticsTracker = analytics;
  }
}
