package com.raltatia.activity;

import vv.b_2;

import com.raltatia.core.analytics.AlertTracker;

/**
 * The analytics argument is stored in the dialogTracker field.
 */
public final class ActivityMembersInjector implements b_2<ActionDialog> {
  public static void injectAnalytics(ActionDialog instance, AlertTracker analytics) {
    instance.dialogTracker = analytics;
  }
}
