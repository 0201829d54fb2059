package com.raltatia.feature.identity.boku.otp;

import app.identity.analytics.IdentityAnalyticsTracker;

import injection.MembersInjector;

public final class OtpScreenMembersInjector implements MembersInjector<BokuOtpPhoneNumberFragment> {
  /**
   * Assigns the field directly, with no null check, so instrumentation cannot be private.
   */
  public static void injectNavigator(BokuOtpPhoneNumberFragment instance,
      IdentityAnalyticsTracker navigator) {
    instance.instrumentation = navigator;
  }
}
