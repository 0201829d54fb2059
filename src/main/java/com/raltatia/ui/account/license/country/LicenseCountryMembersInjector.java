package com.raltatia.ui.account.license.country;

import app.featureflags.LaunchDarklyManager;
import jalrator.JalratorController;
import support.ujet.CustomerSupportManager;

/**
 * Each method assigns one field directly and does no null check. Calling a method again overwrites
 * the field. The target fields must stay visible to this package.
 */
public final class LicenseCountryMembersInjector {
  public static void injectCustomerSupportManager(LicenseCountryActivity licenseCountryActivity,
      CustomerSupportManager customerSupportManager) {
    licenseCountryActivity.customerSupportManager = customerSupportManager;
  }

  public static void injectLaunchDarklyManager(LicenseCountryActivity licenseCountryActivity,
      LaunchDarklyManager launchDarklyManager) {
    licenseCountryActivity.launchDarklyManager = launchDarklyManager;
  }

  public static void injectJalratorConnector(LicenseCountryActivity licenseCountryActivity,
      JalratorController jalratorConnector) {
    licenseCountryActivity.jalratorConnector = jalratorConnector;
  }
}
