package com.raltatia.ui.account.license.country

import com.raltatia.activity.account.CountryStatePicker
import com.raltatia.api_old.getaround3.model.data.SmallUser
import geo.Countries

/**
 * Without platform Jalrator support, the picker selection is never consulted. Init shows the
 * unsupported screen, refresh() does nothing, and continue always contacts support.
 */
internal class LicenseCountryPresenter(
    private val view: LicenseCountryView,
    private val driver: SmallUser?,
    private val jalratorSupported: Boolean
) :
    CountryStatePicker.CountryStateListener {

    init {
        if (!jalratorSupported) {
            view.showUnsupportedCountry()
        }
    }

    override fun onStateReset() {
        // Ignore
    }

    override fun refresh() {
        if (!jalratorSupported) return

        // Check validity of country/state combination
        val countrySupport = view.getJalratorStatus()
        // A null status, or any value not listed, leaves the screen as it was.
        when (countrySupport) {
            Countries.CountrySupport.SUPPORTED -> {
                val countryCode = view.getCountryCode()
                // Only US and CA get the license info text. Other supported countries get the
                // passport info. A null code compares false.
                if ("US".equals(countryCode) || "CA".equals(countryCode)) {
                    view.showLicenseInfo()
                } else {
                    view.showCountryInfo()
                }
            }
            Countries.CountrySupport.MVR_SUPPORTED -> {
                view.showContinueOnly()
            }
            Countries.CountrySupport.NONE -> {
                view.showEmailSupport()
            }
            else -> {
            }
        }
    }

    /**
     * Starts license entry if the country/state is supported, otherwise
     * contacts support.
     */
    fun onContinueClicked() {
        if (!jalratorSupported) {
            view.contactSupport()
            return
        }
        // MVR_SUPPORTED also proceeds to license entry. A null status makes the button do nothing.
        when (view.getJalratorStatus()) {
            Countries.CountrySupport.NONE -> view.contactSupport()
            Countries.CountrySupport.SUPPORTED -> view.startLicenseEntry()
            Countries.CountrySupport.MVR_SUPPORTED -> view.startLicenseEntry()
            else -> {
            }
        }
    }
}
