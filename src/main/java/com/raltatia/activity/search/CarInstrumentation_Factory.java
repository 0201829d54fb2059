package com.raltatia.activity.search;

import com.raltatia.core.analytics.AnalyticsManager;

import gw.e_2;

import uz.a_2;

/**
 * Every get() builds a new CarInstrumentation and fetches an AnalyticsManager again. Sharing an
 * instance depends on how this factory is used.
 */
public final class CarInstrumentation_Factory implements e_2<CarInstrumentation> {
  private final a_2<AnalyticsManager> analyticsManagerProvider;

  public CarInstrumentation_Factory(a_2<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public CarInstrumentation get() {
    return newInstance(analyticsManagerProvider.get());
  }

  public static CarInstrumentation_Factory create(
      a_2<AnalyticsManager> analyticsManagerProvider) {
    return new CarInstrumentation_Factory(analyticsManagerProvider);
  }

  /**
   * This constructs the object directly from a given manager and skips the source entirely.
   */
  public static CarInstrumentation newInstance(AnalyticsManager analyticsManager) {
    return new CarInstrumentation(analyticsManager);
  }
}
