package com.raltatia.feature.applinks;

import sift.DeepLinkHandler;

import injection.MembersInjector;

public final class AppLinksActivityMembersInjector implements MembersInjector<AppLinksActivity> {
  /**
   * Writes the field directly, so router cannot be private to the activity.
   */
  public static void injectRouter(AppLinksActivity instance, DeepLinkHandler router) {
    instance.router = router;
  }
}
