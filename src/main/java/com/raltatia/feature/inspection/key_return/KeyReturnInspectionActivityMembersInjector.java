/*
 * Static setters, each assigning its second argument unchecked to one field of the given
 * KeyReturnInspectionActivity. A null is stored as given, and a repeated call overwrites the
 * field. The five methods are independent, so their call order does not change the result.
 */
package com.raltatia.feature.inspection.key_return;

import com.raltatia.feature.inspection.InspectionRepository;

import api.keys.AppConfig;

import app.analytics2.InspectionAnalytics;

import app.featureflags.LaunchDarklyManager;

import com.raltatia.feature.inspection.MediaConnector;

public final class KeyReturnInspectionActivityMembersInjector {
  public static void injectRouter(KeyReturnInspectionActivity instance, AppConfig router) {
    instance.configs = router;
  }

  public static void injectRepository(KeyReturnInspectionActivity instance,
      InspectionAnalytics repository) {
    instance.instrumentation = repository;
  }

  public static void injectPhotoStore(KeyReturnInspectionActivity instance,
      LaunchDarklyManager photoStore) {
    instance.tracker = photoStore;
  }

  public static void injectSessionStore(KeyReturnInspectionActivity instance,
      MediaConnector sessionStore) {
    instance.mediaConnector = sessionStore;
  }

  public static void injectNavigator(KeyReturnInspectionActivity instance,
      InspectionRepository navigator) {
    instance.tripInspectionManager = navigator;
  }
}
