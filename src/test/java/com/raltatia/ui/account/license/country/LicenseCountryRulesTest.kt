package com.raltatia.ui.account.license.country

import geo.Countries
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The licence's country step: the picked country (and state) decides whether the scan's
 * licence or passport info, a continue-only screen or the support e-mail is shown, and whether
 * continuing opens the licence entry or contacts support; without the scan on this device every
 * continue contacts support.
 */
class LicenseCountryRulesTest {
    /** The screen as the activity answers it: the support level of the picked country and state. */
    private class Screen(private val country: String?, private val state: String?) : LicenseCountryView {
        val shown = mutableListOf<String>()
        override fun showLicenseInfo() { shown += "licence info" }
        override fun showUnsupportedCountry() { shown += "unsupported" }
        override fun showCountryInfo() { shown += "passport info" }
        override fun showContinueOnly() { shown += "continue only" }
        override fun showEmailSupport() { shown += "e-mail support" }
        override fun contactSupport() { shown += "contact support" }
        override fun startLicenseEntry() { shown += "licence entry" }
        override fun getJalratorStatus() = Countries.getSupportLevel(country, state)
        override fun getCountryCode() = country
    }

    private fun pick(country: String?, state: String?, scanSupported: Boolean = true): List<String> {
        val screen = Screen(country, state)
        LicenseCountryPresenter(screen, null, scanSupported).apply {
            refresh()
            onContinueClicked()
        }
        return screen.shown
    }

    @Test
    fun pickedCountryLeadsToLicenceEntryOrSupport() {
        assertEquals(listOf("licence info", "licence entry"), pick("US", null))
        assertEquals(listOf("continue only", "licence entry"), pick("CA", "ON"))
        assertEquals(listOf("licence info", "licence entry"), pick("CA", "QC"))
        assertEquals(listOf("passport info", "licence entry"), pick("GB", null))
        assertEquals(listOf("e-mail support", "contact support"), pick("XX", null))
    }

    @Test
    fun withoutTheScanEveryContinueContactsSupport() {
        assertEquals(listOf("unsupported", "contact support"), pick("US", null, scanSupported = false))
    }
}
