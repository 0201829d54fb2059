/*
 * Declares the one call through which a LicenseCountryActivity gets its dependencies injected.
 */
package com.raltatia.ui.account.license.country;

public interface LicenseCountryActivityComponent {
  void injectCountryActivity(LicenseCountryActivity licenseCountryActivity);
}
