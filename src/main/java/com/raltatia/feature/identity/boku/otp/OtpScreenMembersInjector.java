/*
 * Assigns the IdentityAnalyticsTracker directly into BokuOtpPhoneNumberFragment's instrumentation
 * field, with no null check.
 */
package com.raltatia.feature.identity.boku.otp;

import app.identity.analytics.IdentityAnalyticsTracker;


public final class OtpScreenMembersInjector {
  public static void injectNavigator(BokuOtpPhoneNumberFragment instance,
      IdentityAnalyticsTracker navigator) {
    instance.instrumentation = navigator;
  }
}
