/*
 * Assigns the given AnalyticsManager to the activity's analyticsManager field as is.
 */
package com.raltatia.ui.filters.single.view;

import com.raltatia.core.analytics.AnalyticsManager;

public final class SingleSelectFilterActivity_MembersInjector {
  public static void injectAnalyticsManager(SingleSelectFilterActivity instance,
      AnalyticsManager analytics) {
    instance.analyticsManager = analytics;
  }
}
