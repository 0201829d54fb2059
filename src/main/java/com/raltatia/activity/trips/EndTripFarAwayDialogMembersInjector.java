/*
 * Static setters that give an EndTripFarAwayDialog its analytics, support, feature-flag, phone and
 * clock dependencies. Each assigns one field of the passed instance with no checks, so a null
 * argument is stored as given.
 */
package com.raltatia.activity.trips;

import com.raltatia.core.analytics.AnalyticsManager;
import com.raltatia.util.Clock;

import support.ujet.CustomerSupportManager;

import app.featureflags.LaunchDarklyManager;

import support.phone.SupportPhone;

import dagger.MembersInjector;

public final class EndTripFarAwayDialogMembersInjector {

  public static void injectAnalyticsManager(EndTripFarAwayDialog instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectCustomerSupportManager(EndTripFarAwayDialog instance,
      CustomerSupportManager customerSupportManager) {
    instance.customerSupportManager = customerSupportManager;
  }

  public static void injectLaunchDarklyManager(EndTripFarAwayDialog instance,
      LaunchDarklyManager launchDarklyManager) {
    instance.launchDarklyManager = launchDarklyManager;
  }

  /**
   * The SupportPhone argument is stored in the field phoneUseCase; the parameter and the field
   * share that name, not the type's.
   */
  public static void injectPhoneUseCase(EndTripFarAwayDialog instance,
      SupportPhone phoneUseCase) {
    instance.phoneUseCase = phoneUseCase;
  }

  public static void injectClock(EndTripFarAwayDialog instance, Clock clock) {
    instance.clock = clock;
  }
}
