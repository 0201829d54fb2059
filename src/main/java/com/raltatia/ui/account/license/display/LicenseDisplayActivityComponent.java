/*
 * Declares the single injection call that fills a LicenseDisplayActivity's dependencies.
 */
package com.raltatia.ui.account.license.display;

public interface LicenseDisplayActivityComponent {
  void injectDisplayActivity(LicenseDisplayActivity licenseDisplayActivity);
}
