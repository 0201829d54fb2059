/*
 * Callbacks the presenter uses to drive the screen; LicenseScanActivity implements them.
 */
package com.raltatia.ui.account.license.scan

interface LicenseScanView {
    fun showDialog(dialogType: String)
    fun onLicenseScanned(license: LicensePresenter.License)
    fun startScan(iso3Country: String)
}
