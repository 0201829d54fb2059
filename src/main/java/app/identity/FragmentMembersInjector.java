/*
 * Static setters that assign each dependency straight into the fragment's package-visible fields,
 * one call per field.
 */
package app.identity;

import app.identity.analytics.IdentityAnalyticsTracker;
import api.keys.AppConfig;
import jalrator.JalratorController;

public final class FragmentMembersInjector {
  /**
   * There is no null check, so whatever value is passed, including null, is stored in configs as
   * is.
   */
  public static void injectAppConfig(IdentityVerificationFragment instance, AppConfig value) {
    instance.configs = value;
  }

  public static void injectAnalyticsTracker(IdentityVerificationFragment instance,
      IdentityAnalyticsTracker value) {
    instance.instrumentation = value;
  }

  public static void injectJalratorController(IdentityVerificationFragment instance,
      JalratorController value) {
    instance.jalratorConnector = value;
  }
}
