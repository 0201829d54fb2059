/*
 * Static helpers that give CheckoutActivity its dependencies by assigning each one straight into a
 * field of the activity. Each of the nine methods writes a different field, so they can run in any
 * order. None checks for null, so a null argument just leaves that field null. Calling a method
 * again overwrites the earlier value. The fields must be reachable from this package, since they
 * are assigned directly.
 */
package com.raltatia.feature.checkout.ui;

import com.raltatia.core.activity.BaseActivityDelegate;

import api.keys.AppConfig;

import app.identity.analytics.IdentityAnalyticsTracker;

import app.network2.UserSession;

import app.permissions.PermissionLauncher;

import provider.LegacyUserProvider;

import checkout2.CheckoutAnalytics;

import checkout.ContextAware;

import jalrator.JalratorController;


public final class CheckoutActivityMembersInjector {
  /**
   * The target is decided by the assignment, not by the method or parameter name: here a
   * ContextAware goes into checkoutCompleteLauncher.
   */
  public static void injectAnalyticsTracker(CheckoutActivity instance,
      ContextAware analyticsTracker) {
    instance.checkoutCompleteLauncher = analyticsTracker;
  }

  public static void injectCheckoutNavigator(CheckoutActivity instance,
      AppConfig checkoutNavigator) {
    instance.configs = checkoutNavigator;
  }

  public static void injectActivityDelegate(CheckoutActivity instance,
      BaseActivityDelegate activityDelegate) {
    instance.delegate = activityDelegate;
  }

  public static void injectSessionStore(CheckoutActivity instance,
      IdentityAnalyticsTracker sessionStore) {
    instance.identityInstrumentation = sessionStore;
  }

  /**
   * CheckoutAnalytics goes into instrumentation. The IdentityAnalyticsTracker from
   * injectSessionStore goes into the separate identityInstrumentation field.
   */
  public static void injectPreferences(CheckoutActivity instance, CheckoutAnalytics preferences) {
    instance.instrumentation = preferences;
  }

  public static void injectErrorHandler(CheckoutActivity instance,
      LegacyUserProvider errorHandler) {
    instance.legacyUserProvider = errorHandler;
  }

  public static void injectViewModelFactory(CheckoutActivity instance,
      JalratorController viewModelFactory) {
    instance.jalratorConnector = viewModelFactory;
  }

  public static void injectStringProvider(CheckoutActivity instance,
      PermissionLauncher stringProvider) {
    instance.photoGalleryLauncher = stringProvider;
  }

  public static void injectDialogHelper(CheckoutActivity instance, UserSession dialogHelper) {
    instance.tracker = dialogHelper;
  }
}
