package com.raltatia.feature.inspection.walkaround;

import api.keys.AppConfig;

import app.analytics2.InspectionAnalytics;

import com.raltatia.core.activity.BaseActivityDelegate;

import com.raltatia.feature.inspection.InspectionRepository;

import location.LocationTracker;

import vv.b_2;

/**
 * These static setters write the activity's fields directly, so those fields must not be private.
 */
public final class WalkaroundInspectionActivity_MembersInjector implements b_2<WalkaroundInspectionActivity> {
  public static void injectFactory(WalkaroundInspectionActivity instance, AppConfig factory) {
    instance.configs = factory;
  }

  public static void injectDelegate(WalkaroundInspectionActivity instance, BaseActivityDelegate delegate) {
    instance.delegate = delegate;
  }

  public static void injectService(WalkaroundInspectionActivity instance,
      InspectionAnalytics service) {
    instance.instrumentation = service;
  }

  public static void injectPreferences(WalkaroundInspectionActivity instance,
      LocationTracker preferences) {
    instance.locationProvider = preferences;
  }

  /**
   * This assigns tripInspectionManager; the method and parameter names do not name that field.
   */
  public static void injectViewModelFactory(WalkaroundInspectionActivity instance,
      InspectionRepository viewModelFactory) {
    instance.tripInspectionManager = viewModelFactory;
  }
}
