/*
 * Static helper that writes an AlertTracker straight into an ActionDialog's package-visible
 * dialogTracker field.
 */
package com.raltatia.activity;

import dagger.MembersInjector;

import com.raltatia.core.analytics.AlertTracker;

public final class ActivityMembersInjector {
  public static void injectAnalytics(ActionDialog instance, AlertTracker analytics) {
    instance.dialogTracker = analytics;
  }
}
