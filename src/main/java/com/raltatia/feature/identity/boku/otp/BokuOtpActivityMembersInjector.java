/*
 * Assigns the IdentityAnalyticsTracker directly into BokuOtpActivity's identityInstrumentation
 * field, with no null check.
 */
package com.raltatia.feature.identity.boku.otp;

import app.identity.analytics.IdentityAnalyticsTracker;


public final class BokuOtpActivityMembersInjector {
  public static void injectNavigator(BokuOtpActivity instance, IdentityAnalyticsTracker navigator) {
    instance.identityInstrumentation = navigator;
  }
}
