/*
 * Static setters that each write one argument into a package-visible field of a
 * LicenseDisplayActivity. Nothing is checked, so a null argument is stored as given and a second
 * call overwrites the first.
 */
package com.raltatia.ui.account.license.display;

import api.keys.AppConfig;
import app.featureflags.LaunchDarklyManager;
import app.repo2.UserRepo;
import app.di2.SessionManager;

public final class LicenseDisplayMembersInjector {
  public static void injectConfigs(LicenseDisplayActivity licenseDisplayActivity,
      AppConfig configs) {
    licenseDisplayActivity.configs = configs;
  }

  /**
   * The SessionManager is stored under a field name that matches neither this method nor its type,
   * so trace it by the field name.
   */
  public static void injectGetaroundConnector(LicenseDisplayActivity licenseDisplayActivity,
      SessionManager sessionManager) {
    licenseDisplayActivity.getaroundConnector = sessionManager;
  }

  public static void injectLaunchDarklyManager(LicenseDisplayActivity licenseDisplayActivity,
      LaunchDarklyManager launchDarklyManager) {
    licenseDisplayActivity.launchDarklyManager = launchDarklyManager;
  }

  public static void injectUserRepo(LicenseDisplayActivity licenseDisplayActivity,
      UserRepo userRepo) {
    licenseDisplayActivity.userRepo = userRepo;
  }
}
