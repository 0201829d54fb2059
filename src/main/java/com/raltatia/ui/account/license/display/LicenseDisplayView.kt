/*
 * Screen callbacks that LicenseDisplayPresenter uses to drive the license display; resource ids
 * travel as Ints, and LicenseDisplayActivity implements them.
 */
package com.raltatia.ui.account.license.display

interface LicenseDisplayView {
    fun scheduleStatusCheck()
    fun setActionButton(buttonTextRes: Int, buttonEnabled: Boolean)
    fun hideStateInput()
    fun showStatus(imageRes: Int, headerRes: Int, msgRes: Int, valueRes: Int, imageRight: Int)
    fun hideStatus()
    fun setInternationalState()
    fun setFieldValue(field: LicenseDisplayPresenter.LicenseField, value: String?)
    fun openCountryPicker()
    fun showStateInput()
    fun openManualEntry()
}
