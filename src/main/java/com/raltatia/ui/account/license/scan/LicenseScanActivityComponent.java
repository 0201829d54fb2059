/*
 * Declares the single method that injects dependencies into a LicenseScanActivity.
 */
package com.raltatia.ui.account.license.scan;

public interface LicenseScanActivityComponent {
  void injectScanActivity(LicenseScanActivity licenseScanActivity);
}
