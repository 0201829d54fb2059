/*
 * Assigns the given AlertTracker to a ClickableDialogFragment's dialogTracker field, replacing any
 * earlier value.
 */
package com.raltatia.widget;

import com.raltatia.core.analytics.AlertTracker;

public final class AnalyticsMembersInjector {
  public static void injectDialogTracker(ClickableDialogFragment instance, AlertTracker analytics) {
    instance.dialogTracker = analytics;
  }
}
