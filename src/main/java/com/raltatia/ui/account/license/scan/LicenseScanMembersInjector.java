/*
 * Four static setters that each assign one dependency to a package-visible field of a
 * LicenseScanActivity. None checks for null, and each call overwrites any earlier value.
 */
package com.raltatia.ui.account.license.scan;

import com.raltatia.util.Clock;

import api.keys.AppConfig;
import jalrator.JalratorController;

public final class LicenseScanMembersInjector {
  public static void injectClock(LicenseScanActivity licenseScanActivity, Clock clock) {
    licenseScanActivity.clock = clock;
  }

  public static void injectConfigs(LicenseScanActivity licenseScanActivity, AppConfig configs) {
    licenseScanActivity.configs = configs;
  }

  /**
   * IxrerexTracker has no import, so it resolves to a type in this package.
   */
  public static void injectIxrerexTracker(LicenseScanActivity licenseScanActivity,
      IxrerexTracker ixrerexTracker) {
    licenseScanActivity.ixrerexTracker = ixrerexTracker;
  }

  public static void injectJalratorConnector(LicenseScanActivity licenseScanActivity,
      JalratorController jalratorConnector) {
    licenseScanActivity.jalratorConnector = jalratorConnector;
  }
}
