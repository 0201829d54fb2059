package com.raltatia.ui.filters.single.view;

import com.raltatia.core.analytics.AnalyticsManager;

import vv.b_2;

/**
 * Static setter. The field is written directly, so it must stay non-private.
 */
public final class SingleSelectFilterActivity_MembersInjector implements b_2<SingleSelectFilterActivity> {
  public static void injectAnalytics(SingleSelectFilterActivity instance,
      AnalyticsManager analytics) {
    instance.analytics = analytics;
  }
}
