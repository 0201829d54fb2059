/*
 * Injects the single analytics manager field of a SearchComposableFragment. injectMembers takes
 * one value from the provider per call and assigns it through the static setter, which callers can
 * also use with a value already in hand.
 */
package com.raltatia.activity.search;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.raltatia.core.analytics.AnalyticsManager;

public final class SearchComposableFragment_MembersInjector implements MembersInjector<SearchComposableFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public SearchComposableFragment_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<SearchComposableFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new SearchComposableFragment_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(SearchComposableFragment instance) {
    // get() is called each time, so every injection asks the provider afresh rather than reusing
    // an earlier value.
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(SearchComposableFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
