/*
 * Builds CarInstrumentation objects from an AnalyticsManager. get() reads the stored provider on
 * every call and passes the result to newInstance, so each call returns a new CarInstrumentation.
 * newInstance serves callers that already hold an AnalyticsManager, and create simply wraps the
 * constructor.
 */
package com.raltatia.activity.search;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.raltatia.core.analytics.AnalyticsManager;

public final class CarInstrumentation_Factory implements Factory<CarInstrumentation> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public CarInstrumentation_Factory(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public CarInstrumentation get() {
    return newInstance(analyticsManagerProvider.get());
  }

  public static CarInstrumentation_Factory create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new CarInstrumentation_Factory(analyticsManagerProvider);
  }

  public static CarInstrumentation newInstance(AnalyticsManager analyticsManager) {
    return new CarInstrumentation(analyticsManager);
  }
}
