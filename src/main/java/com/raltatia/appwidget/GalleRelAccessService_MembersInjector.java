/*
 * Static setters that write dependencies straight into a GalleRelAccessService's fields, one field
 * per method. They check nothing and need no call order; the caller supplies both the instance and
 * the value.
 */
package com.raltatia.appwidget;

import api.keys.AppConfig;

import app.di.providers.CarLockController;

import com.raltatia.core.analytics.AnalyticsManager;

public final class GalleRelAccessService_MembersInjector {
  public static void injectAnalyticsManager(GalleRelAccessService instance,
      AnalyticsManager AnalyticsTracker) {
    instance.analyticsManager = AnalyticsTracker;
  }

  public static void injectCarAccessManager(GalleRelAccessService instance, CarLockController CarAccessManager) {
    instance.carAccessManager = CarAccessManager;
  }

  public static void injectPreferenceStore(GalleRelAccessService instance, AppConfig PreferenceStore) {
    instance.preferenceStore = PreferenceStore;
  }
}
