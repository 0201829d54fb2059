/*
 * Contract the presenter uses to read and drive the license form: country and state selectors
 * addressed by position, per-field text, enablement, focus and validity markers, plus navigation
 * and prompt hooks.
 */
package com.raltatia.ui.account.license.entry

import com.raltatia.ui.account.license.entry.LicenseEntryPresenter.LicenseField

interface LicenseEntryView {
    fun setCountryAndState(countryIso3: String, stateCode: String?)

    fun getCountryIndex(): Int
    fun getStateIndex(): Int
    fun setStateIndex(index: Int)
    fun findCountryIndex(country: String?): Int
    /**
     * The presenter treats a negative result as "not found", including for a null code.
     */
    fun findStateIndex(stateCode: String?): Int

    fun disableField(field: LicenseField)
    fun enableField(field: LicenseField)
    fun getFieldText(field: LicenseField): String
    fun setFieldText(field: LicenseField, text: String?)
    fun focusField(field: LicenseField)

    fun proceedToNext()
    fun showScanPrompt()
    fun hideKeyboard()

    fun showFieldValid(fieldCode: LicenseField)
    fun showFieldError(fieldCode: LicenseField)
}
