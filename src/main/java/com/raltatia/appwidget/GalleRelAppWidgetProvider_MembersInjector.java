package com.raltatia.appwidget;

import app.di2.SessionManager;

import app.parking.PreferencesStore;

import com.raltatia.core.analytics.AnalyticsManager;

import dagger.MembersInjector;

/**
 * Static setters for the widget provider's injected fields: analytics manager, session manager and
 * preferences store; each assigns its argument directly.
 */
public final class GalleRelAppWidgetProvider_MembersInjector implements MembersInjector<GalleRelAppWidgetProvider> {
  public static void injectAnalyticsTracker(GalleRelAppWidgetProvider instance,
      AnalyticsManager AnalyticsTracker) {
    instance.analyticsManager = AnalyticsTracker;
  }

  public static void injectRepository(GalleRelAppWidgetProvider instance,
      SessionManager GetaroundConnector) {
    instance.getaroundConnector = GetaroundConnector;
  }

  public static void injectPreferences(GalleRelAppWidgetProvider instance,
      PreferencesStore GalleRelWidgetStore) {
    instance.galleRelWidgetStore = GalleRelWidgetStore;
  }
}
