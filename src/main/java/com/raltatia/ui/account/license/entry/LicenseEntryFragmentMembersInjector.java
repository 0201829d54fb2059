/*
 * Static setters, one per dependency, that each write their argument straight into a
 * package-visible field of a LicenseEntryFragment. No argument is checked, so null is stored as
 * given and a repeated call replaces the earlier value. Several field names differ from the method
 * and type names.
 */
package com.raltatia.ui.account.license.entry;

import app.analytics2.CheckoutAnalytics;
import app.featureflags.LaunchDarklyManager;
import app.identity.analytics.IdentityAnalyticsTracker;
import jalrator.JalratorController;
import app.di2.SessionManager;

import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.util.Clock;

public final class LicenseEntryFragmentMembersInjector {
  public static void injectAnalyticsManager(LicenseEntryFragment licenseEntryFragment,
      AnalyticsManager analyticsManager) {
    licenseEntryFragment.analyticsManager = analyticsManager;
  }

  /**
   * The CheckoutAnalytics goes into checkoutStepInstrumentation.
   */
  public static void injectCheckoutAnalytics(LicenseEntryFragment licenseEntryFragment,
      CheckoutAnalytics checkoutAnalytics) {
    licenseEntryFragment.checkoutStepInstrumentation = checkoutAnalytics;
  }

  public static void injectClock(LicenseEntryFragment licenseEntryFragment, Clock clock) {
    licenseEntryFragment.clock = clock;
  }

  /**
   * The SessionManager is stored under a field name unrelated to its type.
   */
  public static void injectSessionManager(LicenseEntryFragment licenseEntryFragment,
      SessionManager sessionManager) {
    licenseEntryFragment.getaroundConnector = sessionManager;
  }

  public static void injectIdentityAnalyticsTracker(LicenseEntryFragment licenseEntryFragment,
      IdentityAnalyticsTracker identityAnalyticsTracker) {
    licenseEntryFragment.identityInstrumentation = identityAnalyticsTracker;
  }

  public static void injectLaunchDarklyManager(LicenseEntryFragment licenseEntryFragment,
      LaunchDarklyManager launchDarklyManager) {
    licenseEntryFragment.launchDarklyManager = launchDarklyManager;
  }

  /**
   * LicenseAnalyticsTracker has no import, so it resolves to a type in this package; it lands in
   * licenseInstrumentation.
   */
  public static void injectLicenseAnalyticsTracker(LicenseEntryFragment licenseEntryFragment,
      LicenseAnalyticsTracker licenseAnalyticsTracker) {
    licenseEntryFragment.licenseInstrumentation = licenseAnalyticsTracker;
  }

  public static void injectJalratorController(LicenseEntryFragment licenseEntryFragment,
      JalratorController jalratorController) {
    licenseEntryFragment.jalratorConnector = jalratorController;
  }

  /**
   * This AnalyticsManager is the app.tracking type, different from the imported com.raltatia.core
   * one that injectAnalyticsManager takes, and it goes into tagAnalyticsManager.
   */
  public static void injectTrackingManager(LicenseEntryFragment licenseEntryFragment,
      app.tracking.AnalyticsManager trackingManager) {
    licenseEntryFragment.tagAnalyticsManager = trackingManager;
  }
}
