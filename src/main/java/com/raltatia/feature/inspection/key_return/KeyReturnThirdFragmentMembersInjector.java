/*
 * Static setters that store an AppConfig in configs and a LocationTracker in locationProvider on a
 * RequestPhotoPermissionsFragment, without null checks.
 */
package com.raltatia.feature.inspection.key_return;

import api.keys.AppConfig;

import location.LocationTracker;

public final class KeyReturnThirdFragmentMembersInjector {
  public static void injectRouter(RequestPhotoPermissionsFragment instance, AppConfig router) {
    instance.configs = router;
  }

  public static void injectPhotoStore(RequestPhotoPermissionsFragment instance,
      LocationTracker photoStore) {
    instance.locationProvider = photoStore;
  }
}
