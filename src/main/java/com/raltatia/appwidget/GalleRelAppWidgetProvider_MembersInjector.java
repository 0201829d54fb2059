/*
 * Static setters that write analytics, session and widget-store dependencies straight into a
 * GalleRelAppWidgetProvider's fields, one field per method. No checks are made and no call order
 * is needed; the SessionManager value lands in the getaroundConnector field.
 */
package com.raltatia.appwidget;

import app.di2.SessionManager;

import app.parking.PreferencesStore;

import com.raltatia.core.analytics.AnalyticsManager;

public final class GalleRelAppWidgetProvider_MembersInjector {
  public static void injectAnalyticsManager(GalleRelAppWidgetProvider instance,
      AnalyticsManager AnalyticsTracker) {
    instance.analyticsManager = AnalyticsTracker;
  }

  public static void injectGetaroundConnector(GalleRelAppWidgetProvider instance,
      SessionManager GetaroundConnector) {
    instance.getaroundConnector = GetaroundConnector;
  }

  public static void injectGalleRelWidgetStore(GalleRelAppWidgetProvider instance,
      PreferencesStore GalleRelWidgetStore) {
    instance.galleRelWidgetStore = GalleRelWidgetStore;
  }
}
