/*
 * Hands an AppLinksActivity its DeepLinkHandler by writing the value directly into the activity's
 * bitlySDKManager field, with no null check.
 */
package com.raltatia.feature.applinks;

import sift.DeepLinkHandler;


public final class AppLinksActivityMembersInjector {
  public static void injectRouter(AppLinksActivity instance, DeepLinkHandler router) {
    instance.bitlySDKManager = router;
  }
}
