/*
 * Keeps the current SmallUser and turns its license fields and drc_status into calls on
 * LicenseDisplayView. bindUser is the single path that refills every field, and the constructor
 * calls it when license data exists, otherwise asking the view for manual entry. refreshFromServer
 * fetches a fresh user only while the status is "pending", using one of two backends chosen by a
 * feature flag. Both land in onUserRefreshed, which rebinds and asks the view to schedule another
 * check while the status is still pending, closing the loop with the activity's delayed handler.
 */
package com.raltatia.ui.account.license.display

import app.network2.RetrofitCallback
import app.network2.SwaggerCallback
import com.raltatia.android.R
import com.raltatia.api_getaround.model.User
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.network.swagger.model.extensions.parseToSmallUser
import app.di2.SessionManager
import app.common.DateUtils
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import places2.RegionLookup
import app.repo2.UserRepo
import java.util.Locale

class LicenseDisplayPresenter(
    // Framework-related objects delegated to the View
    private val view: LicenseDisplayView,
    private val getaroundConnector: SessionManager,
    private val countryState: RegionLookup,
    user: SmallUser?,
    private val launchDarklyManager: LaunchDarklyManager,
    private val userRepo: UserRepo
) {
    /**
     * Fields the view can be told to fill; the activity maps each to one view id.
     */
    enum class LicenseField() {
        STATUS_HEADER,
        STATUS_MSG,
        COUNTRY,
        STATE,
        LICENSE_NUMBER,
        FIRST_NAME,
        LAST_NAME,
        DATE_OF_BIRTH
    }

    /**
     * Replaced by bindUser and onUserRefreshed; it can become null if a refresh returns no user.
     */
    private var user: SmallUser? = user

    init {
        // Runs during construction, so view callbacks fire before the constructor returns; without
        // license data the given user is stored but not bound.
        if (hasLicenseData(user)) bindUser(this.user) else view.openManualEntry()
    }

    val isLicenseMissing: Boolean
        get() = !hasLicenseData(user)
    /**
     * True only for rejected, unverified, approved and manual_verification; a null user or status,
     * "pending" or "error" hides the change menu item.
     */
    val isChangeAllowed: Boolean
        get() {
            if (user == null) return false
            val status: String = user!!.drc_status ?: return false
            return when (status) {
                "rejected", "unverified", "approved", "manual_verification" -> true
                else -> false
            }
        }

    fun refreshFromServer() {
        // Query the server user record only when user-id is non-empty and drc_status is pending.
        if (user != null && !user!!.user_id.isNullOrEmpty()) {
            val status: String? = user!!.drc_status
            if ("pending" == status) {
                val userId = user!!.user_id
                // The flagged path calls getMe with the session token and converts the User with
                // parseToSmallUser; the other loads by userId. Both pass the result to
                // onUserRefreshed.
                if (launchDarklyManager.isFlagEnabled(FeatureFlag.PARSE_USER_TO_SMALL_USER)) {
                    userRepo.getMe((getaroundConnector).getUserToken(), object : SwaggerCallback<User> {

                        override fun success(response: User?) {
                            onUserRefreshed(response?.parseToSmallUser())
                        }

                        override fun error(swaggerError: SwaggerError?) {
                        }

                        override fun failure(t: Throwable, retryable: Boolean) {
                        }
                    })
                } else {
                    (getaroundConnector).loadUserForServices(
                        userId,
                        object : RetrofitCallback<SmallUser> {
                            override fun success(user: SmallUser?) {
                                onUserRefreshed(user)
                            }

                            override fun failure(retrofitError: RetrofitError) {
                            }
                        })
                }
            }
        }
    }

    /**
     * Opens the country picker for five statuses, which include "error" although isChangeAllowed
     * excludes it; "pending", other values and a null user do nothing.
     */
    fun onEditClicked() {
        if (user == null) return
        val status: String? = user!!.drc_status
        when (status) {
            "approved", "rejected", "unverified", "error", "manual_verification" -> view.openCountryPicker()
        }
    }

    private fun getCountryName(iso2: String?): String? {
        if (iso2 == null) {
            return null
        }
        // Returns the country name in the default locale, for example "FR" gives "France" on an
        // English device.
        return Locale("", iso2).displayCountry
    }

    private fun onUserRefreshed(user: SmallUser?) {
        this.user = user
        bindUser(user)
        // Reads the field just set, so a null refreshed user stops polling.
        if (this.user?.drc_status == "pending") {
            view.scheduleStatusCheck()
        }
    }

    private fun showDrcStatus(status: String?) {
        when (status) {
            "approved" -> {
                view.showStatus(
                    R.drawable.ic_license_status_success,
                    R.string.license_approved_header,
                    R.string.license_approved_msg,
                    R.string.license_approved_value,
                    R.drawable.ic_checkmark_brand_small
                )
            }
            "error" -> {
                view.showStatus(
                    R.drawable.ic_license_status_error,
                    R.string.license_error_header,
                    R.string.license_error_msg,
                    R.string.license_error_value,
                    R.drawable.ic_license_status_xmark
                )
            }
            "pending" -> {
                view.showStatus(
                    R.drawable.ic_license_status_pending,
                    R.string.license_pending_header,
                    R.string.license_pending_msg,
                    R.string.license_pending_value,
                    0
                )
                view.hideStatus()
            }
            "rejected" -> {
                view.showStatus(
                    R.drawable.ic_license_status_error,
                    R.string.license_rejected_header,
                    R.string.license_rejected_msg,
                    R.string.license_rejected_value,
                    R.drawable.ic_license_status_xmark
                )
            }
            "unverified" -> {
                view.showStatus(
                    R.drawable.ic_license_status_success,
                    R.string.license_unverified_header,
                    R.string.license_unverified_msg,
                    R.string.license_unverified_value,
                    R.drawable.ic_checkmark_brand_small
                )
            }
            "manual_verification" -> {
                view.showStatus(
                    R.drawable.ic_license_status_error,
                    R.string.license_manual_verification_header,
                    R.string.license_manual_verification_msg,
                    R.string.license_manual_verification_value,
                    R.drawable.ic_license_status_xmark
                )
            }
            else -> view.hideStatus()
        }

        // The four settled statuses enable a "scan new ID" button; pending, error, null or unknown
        // statuses show a disabled "verifying" button.
        when (status) {
            "approved", "rejected", "unverified", "manual_verification" -> view.setActionButton(
                R.string.license_scan_new_id_msg,
                true
            )
            else -> view.setActionButton(R.string.license_scan_verifying_msg, false)
        }
    }

    /**
     * Example: with license_country null and license_state "CA", the codes tried are "US" and
     * whatever findCountryCode("US") returns. The state is shown if "CA" matches a state name in
     * either list, otherwise the input is hidden.
     */
    private fun updateStateField(user: SmallUser) {
        if (user.license_state.isNullOrEmpty()) {
            view.hideStateInput()
            return
        }

        // Try both the user-specified country code and the one looked up from it
        val countryCode: String = user.license_country ?: "US"
        val licenseCountryCodes: Array<String?> =
            arrayOf(countryCode, countryState.findCountryCode(countryCode))

        for (licenseCountryCode in licenseCountryCodes) {
            // Get country state list
            // Show the state if it is in this country's state list
            val availableStates: MutableList<String?> = mutableListOf()
            // A null code from findCountryCode is skipped by continue rather than queried.
            for (state in countryState.getStates(licenseCountryCode ?: continue)) {
                availableStates.add(state.name)
            }
            if (availableStates.contains(user.license_state)) {
                view.setFieldValue(LicenseField.STATE, user.license_state)
                view.showStateInput()
                return
            }
        }
        view.hideStateInput()
    }

    /**
     * A null user clears the stored user but leaves the views showing their previous values.
     */
    fun bindUser(user: SmallUser?) {
        this.user = user
        if (user != null) {
            val countryCode = user.license_country ?: "US"

            showDrcStatus(user.drc_status)
            // Falls back to the raw code when no name is found; a missing country defaults to
            // "US", matching updateStateField.
            view.setFieldValue(LicenseField.COUNTRY, getCountryName(countryCode) ?: countryCode)
            // State code "OS" shows the international label instead of looking up a state list.
            if (user.license_state_code == "OS") {
                view.setInternationalState()
            } else {
                updateStateField(user)
            }
            view.setFieldValue(LicenseField.LICENSE_NUMBER, user.license_number)
            view.setFieldValue(LicenseField.FIRST_NAME, user.license_first_name)
            view.setFieldValue(LicenseField.LAST_NAME, user.license_last_name)
            view.setFieldValue(
                LicenseField.DATE_OF_BIRTH,
                formatDateOfBirth(user.date_of_birth)
            )
        }
    }

    companion object {
        /**
         * Parses an ISO date string and prints it in the long format; a null input gives null.
         */
        fun formatDateOfBirth(dobStr: String?): String? {
            if (dobStr != null) {
                val date = DateUtils.isoDateFormat.parseLocalDate(dobStr)
                return DateUtils.longDateFormat.print(date)
            }
            return null
        }

        /**
         * Examples: a license number gives true; no number with status "pending" gives true; no
         * number with "unverified" or a null status gives false.
         */
        fun hasLicenseData(user: SmallUser?): Boolean {
            if (user == null) return false
            // Check the license number first
            if (!user.license_number.isNullOrEmpty()) return true
            // Then check status - any status other than unverified means data is present
            val status: String? = user.drc_status
            return status != null && status != "unverified"
        }
    }
}
