/*
 * Declares the one method that injects dependencies into a LicenseEntryActivity.
 */
package com.raltatia.ui.account.license.entry;

public interface LicenseEntryActivityComponent {
  void injectEntryActivity(LicenseEntryActivity licenseEntryActivity);
}
