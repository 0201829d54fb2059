/*
 * Checks a scanned license against the country and state the screen was opened for, rejects
 * holders under 25, and hands the accepted fields to the view as a License. onDocumentScanned must
 * succeed before onPassportScanned, because only it initializes license. Rejections reach the view
 * as dialog type strings that the activity matches against its own constants.
 */
package com.raltatia.ui.account.license.scan

import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.ixrerex.nv.JalratorDocumentData
import org.joda.time.DateTime
import geo.Countries

class LicensePresenter internal constructor(
    private val view: LicenseScanView,
    private val clock: Clock,
    private val iso3Country: String,
    private val stateCode: String?,
    private val status: Countries.CountrySupport
) {
    /**
     * scanPassportReference is a var because onPassportScanned fills it in after construction.
     */
    data class License(
        val number: String?,
        val countryCode: String?,
        val stateCode: String?,
        val firstName: String?,
        val lastName: String?,
        val dob: DateTime?,
        val scanLicenseReference: String? = null,
        var scanPassportReference: String? = null
    )

    private lateinit var license: License

    private fun isUnderage(dateTime: DateTime?): Boolean {
        // Underage means the 25th birthday is still ahead. Someone who turned 24 three months ago
        // has dob plus 25 about nine months in the future, so this returns true. A null dob
        // returns false, so a missing date never blocks.
        val minLegalAge = dateTime?.plusYears(25)
        return minLegalAge?.isAfter(clock.newDateTime()) == true
    }

    fun requestScan() {
        view.startScan(iso3Country)
    }

    fun onDocumentScanned(
        result: JalratorDocumentData,
        scanLicenseReference: String
    ) {
        // A null country or subdivision from the scan passes. Only a present value that differs
        // aborts with the region dialog.
        if (result.issuingCountry != null && result.issuingCountry != iso3Country) {
            view.showDialog("License Entry Region Changed")
            return
        }
        if (result.subdivision != null && result.subdivision != stateCode) {
            view.showDialog("License Entry Region Changed")
            return
        }

        val countryCode = Countries.iso3ToIso2(iso3Country)
        val firstName = ViewUtil.capitalizeWords(result.firstName)
        val lastName = ViewUtil.capitalizeWords(result.lastName)

        val dob = result.dob?.let { DateTime(it) }
        if (isUnderage(dob)) {
            view.showDialog("License Entry Underage")
            return
        }

        license = License(
            result.idNumber,
            countryCode,
            stateCode,
            firstName,
            lastName,
            dob,
            scanLicenseReference
        )
        view.onLicenseScanned(license)
    }

    fun onPassportScanned(scanPassportReference: String, dateOfBirth: String?) {
        // Reading license throws if no document scan has completed yet. The passport date is only
        // checked here; it is not stored into license.
        if (license.dob == null && dateOfBirth != null) {
            // We don't already have a DOB, but the passport scan gave one. One more check
            // to see if they're old enough.
            val dob = DateTime(dateOfBirth)
            if (isUnderage(DateTime(dob))) {
                view.showDialog("License Entry Underage")
                return
            }
        }

        license.scanPassportReference = scanPassportReference
        view.onLicenseScanned(license)
    }
}
