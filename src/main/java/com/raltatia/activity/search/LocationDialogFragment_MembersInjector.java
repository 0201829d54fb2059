/*
 * Injects a LocationDialogFragment's fields. injectMembers pulls one value from each provider,
 * configs first and then the analytics manager, and assigns them straight into the fragment's
 * fields. The static setters let callers inject a single field with a value they already hold.
 */
package com.raltatia.activity.search;

import dagger.MembersInjector;
import javax.inject.Provider;

import api.keys.AppConfig;

import com.raltatia.core.analytics.AnalyticsManager;

public final class LocationDialogFragment_MembersInjector implements MembersInjector<LocationDialogFragment> {
  private final Provider<AppConfig> configsProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocationDialogFragment_MembersInjector(Provider<AppConfig> configsProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.configsProvider = configsProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocationDialogFragment> create(
      Provider<AppConfig> configsProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationDialogFragment_MembersInjector(configsProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LocationDialogFragment instance) {
    // A provider may hand back a new or a shared instance on each get(); this injector keeps no
    // copy of either value.
    injectConfigs(instance, configsProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectConfigs(LocationDialogFragment instance, AppConfig configs) {
    instance.configs = configs;
  }

  public static void injectAnalyticsManager(LocationDialogFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
