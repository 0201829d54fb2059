/*
 * Static setters, each of which assigns its second argument to one field of the given
 * InteriorPhotoInspectionActivity and does nothing else. No argument is checked, so a null is
 * stored as given, and a repeated call overwrites the field. The methods are independent of one
 * another, so the order of calls does not change the result.
 */
package com.raltatia.feature.inspection.interior;

import com.raltatia.core.activity.BaseActivityDelegate;

import com.raltatia.feature.inspection.InspectionRepository;

import app.analytics2.InspectionAnalytics;

import location.LocationTracker;

import api.keys.AppConfig;


public final class InteriorPhotoInspectionActivityMembersInjector {
  public static void injectAnalytics(InteriorPhotoInspectionActivity instance,
      AppConfig analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectActivityDelegate(InteriorPhotoInspectionActivity instance,
      BaseActivityDelegate activityDelegate) {
    instance.delegate = activityDelegate;
  }

  public static void injectRepository(InteriorPhotoInspectionActivity instance,
      InspectionAnalytics repository) {
    instance.instrumentation = repository;
  }

  public static void injectPhotoStore(InteriorPhotoInspectionActivity instance,
      LocationTracker photoStore) {
    instance.locationProvider = photoStore;
  }

  public static void injectNavigator(InteriorPhotoInspectionActivity instance,
      InspectionRepository navigator) {
    instance.inspectionNavigator = navigator;
  }
}
