package com.raltatia.ui.account.license.country

import geo.Countries

/**
 * Screen contract for LicenseCountryPresenter. The show* methods pick the info text and the button
 * label for the selected country or state.
 */
internal interface LicenseCountryView {

    fun showLicenseInfo()

    fun showUnsupportedCountry()

    fun showCountryInfo()

    fun showContinueOnly()

    fun showEmailSupport()

    fun contactSupport()

    fun startLicenseEntry()

    /**
     * @return Jalrator support status for given country/state
     */
    fun getJalratorStatus(): Countries.CountrySupport?

    /**
     * @return country code of currently selected country
     */
    fun getCountryCode(): String?
}
