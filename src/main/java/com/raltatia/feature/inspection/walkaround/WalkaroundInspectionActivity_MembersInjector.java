/*
 * Static setters, each writing one dependency straight into the activity's matching field and
 * replacing any earlier value. No argument is null-checked, so a null is stored as it is.
 */
package com.raltatia.feature.inspection.walkaround;

import api.keys.AppConfig;

import app.analytics2.InspectionAnalytics;

import com.raltatia.core.activity.BaseActivityDelegate;

import com.raltatia.feature.inspection.InspectionRepository;

import location.LocationTracker;


public final class WalkaroundInspectionActivity_MembersInjector {
  public static void injectConfigs(WalkaroundInspectionActivity instance, AppConfig factory) {
    instance.configs = factory;
  }

  public static void injectDelegate(WalkaroundInspectionActivity instance, BaseActivityDelegate delegate) {
    instance.delegate = delegate;
  }

  /**
   * Each setter touches only its own field, so they can run in any order. The writes need those
   * fields to be visible within this package.
   */
  public static void injectInstrumentation(WalkaroundInspectionActivity instance,
      InspectionAnalytics service) {
    instance.instrumentation = service;
  }

  public static void injectLocationProvider(WalkaroundInspectionActivity instance,
      LocationTracker preferences) {
    instance.locationProvider = preferences;
  }

  public static void injectTripInspectionManager(WalkaroundInspectionActivity instance,
      InspectionRepository viewModelFactory) {
    instance.tripInspectionManager = viewModelFactory;
  }
}
