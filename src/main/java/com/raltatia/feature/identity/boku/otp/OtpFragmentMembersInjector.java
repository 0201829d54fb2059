/*
 * Static helpers that assign BokuOtpPasscodeFragment's dependencies directly into its fields:
 * RemoteStringResources into appStringsResourceManager and IdentityAnalyticsTracker into
 * instrumentation, with no null check.
 */
package com.raltatia.feature.identity.boku.otp;

import app.identity.analytics.IdentityAnalyticsTracker;

import strings.sync.RemoteStringResources;


public final class OtpFragmentMembersInjector {
  public static void injectPresenter(BokuOtpPasscodeFragment instance,
      RemoteStringResources presenter) {
    instance.appStringsResourceManager = presenter;
  }

  public static void injectRouter(BokuOtpPasscodeFragment instance,
      IdentityAnalyticsTracker router) {
    instance.instrumentation = router;
  }
}
