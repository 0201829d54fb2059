/*
 * Declares the one call that injects a LicenseEntryFragment's dependencies.
 */
package com.raltatia.ui.account.license.entry;

public interface LicenseEntryFragmentComponent {
  void injectEntryFragment(LicenseEntryFragment licenseEntryFragment);
}
