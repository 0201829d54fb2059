package com.raltatia.widget;

import com.raltatia.core.analytics.AlertTracker;

import injection.MembersInjector;

public final class AnalyticsMembersInjector implements MembersInjector<ClickableDialogFragment> {
  /**
   * Assigns the field directly, so analytics must stay visible to this package.
   */
  public static void injectAnalytics(ClickableDialogFragment instance, AlertTracker analytics) {
    instance.analytics = analytics;
  }
}
