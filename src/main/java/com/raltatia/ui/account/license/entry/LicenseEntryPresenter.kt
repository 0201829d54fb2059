/*
 * Drives the license entry form through the LicenseEntryView interface: the constructor either
 * prefills fields from the saved user or hands the country and state to the view. Later calls from
 * the view resolve the state selection, submit the license, toggle field editing, detect unsaved
 * edits and validate fields. Submission chains server calls: update the license, then, when a
 * passport scan reference exists, verify the user and reload them before the caller's callback
 * runs. countryIndex and stateIndex hold the initial selection that hasUnsavedChanges compares
 * against.
 */
package com.raltatia.ui.account.license.entry

import app.network2.RetrofitCallback
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.api_old.getaround3.model.protocol.UserVerificationResponse
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.ui.account.license.display.LicenseDisplayPresenter
import com.raltatia.ui.account.license.scan.LicensePresenter.License
import app.common.DateUtils
import app.featureflags.LaunchDarklyManager
import geo.Countries
import logging.Logger
import app.di2.SessionManager

class LicenseEntryPresenter internal constructor(
    private val view: LicenseEntryView,
    val getaroundConnector: SessionManager,
    private val user: SmallUser?,
    countryCode: String?,
    private val stateCode: String?,
    private val status: Countries.CountrySupport,
    manualEntryEnabled: Boolean,
    private val launchDarklyManager: LaunchDarklyManager
) {
    /**
     * Baseline selector positions; they start at 0 and are updated only during prefill or
     * resolveStateIndex.
     */
    private var countryIndex = 0
    private var stateIndex = 0

    private var fallbackStateCode: String? = null

    /**
     * Order here sets which empty field focusFirstEmptyField picks first.
     */
    private val fields = arrayOf(
        LicenseField.LICENSE_NUMBER,
        LicenseField.FIRST_NAME,
        LicenseField.LAST_NAME,
        LicenseField.DATE_OF_BIRTH
    )

    init {
        // Only manual entry for an MVR-supported country prefills; every other case needs a
        // non-null countryCode, or the assertion below throws.
        if (manualEntryEnabled &&
            status == Countries.CountrySupport.MVR_SUPPORTED) {
            prefillFromUser(countryCode)
        }
        else {
            setCountryFromCode(countryCode!!)
        }
    }

    /**
     * Focuses the first empty field in array order; if all four have text, the view is told to
     * move on instead.
     */
    private fun focusFirstEmptyField() {
        for (field in fields) {
            if (view.getFieldText(field).isEmpty()) {
                view.focusField(field)
                return
            }
        }
        view.proceedToNext()
    }

    private fun prefillFromUser(countryCode: String?) {
        // The scan prompt is shown even when the fields are prefilled afterwards.
        if (!LicenseDisplayPresenter.hasLicenseData(user)) {
            view.showScanPrompt()
        }
        for (field in fields) {
            view.disableField(field)
        }
        // A requested country different from the user's saved one only records that country's
        // position; no text is filled. With a null user, any non-null countryCode takes this path.
        if (countryCode != null && countryCode != user?.location_country) {
            countryIndex = view.findCountryIndex(countryCode)
            return
        }
        // Same country but another state than the saved license: nothing is prefilled
        if (countryCode == user?.location_country && stateCode != null && stateCode != user?.license_state_code) {
            return
        }
        countryIndex = view.findCountryIndex(user?.location_country)
        // Fields are filled while disabled; refreshFields(true) is what makes them editable.
        if (user != null) {
            view.setFieldText(LicenseField.LICENSE_NUMBER, user.license_number)
            view.setFieldText(LicenseField.FIRST_NAME, user.license_first_name)
            view.setFieldText(LicenseField.LAST_NAME, user.license_last_name)
            view.setFieldText(LicenseField.DATE_OF_BIRTH, LicenseDisplayPresenter.formatDateOfBirth(user.date_of_birth))
            focusFirstEmptyField()
        }
    }

    private fun setCountryFromCode(countryCode: String) {
        view.setCountryAndState(Countries.iso2ToIso3(countryCode), stateCode)
    }

    /**
     * Tries candidate codes in order: the requested stateCode, the user's license state, the
     * user's location state, then fallbackStateCode. The first the view finds (index 0 or more)
     * becomes the baseline.
     */
    fun resolveStateIndex() {
        val index = view.findStateIndex(stateCode)
        if (index >= 0) {
            stateIndex = index
            return
        }
        if (user != null) {
            val indexFromUser = view.findStateIndex(user.license_state_code)
            if (indexFromUser >= 0) {
                stateIndex = indexFromUser
                return
            }
            val indexFromLoc = view.findStateIndex(user.location_state)
            if (indexFromLoc >= 0) {
                stateIndex = indexFromLoc
                return
            }
        }
        val indexFromFallback = view.findStateIndex(fallbackStateCode)
        if (indexFromFallback >= 0) {
            stateIndex = indexFromFallback
            return
        }
        // Only the view is reset here; stateIndex keeps its earlier value.
        view.setStateIndex(0)
    }

    fun submitLicense(
        license: License,
        licenseCallback: RetrofitCallback<SmallUser>
    ) {
        getaroundConnector.updateLicense(
            license.number,
            license.countryCode,
            license.stateCode,
            license.firstName,
            license.lastName,
            license.dob?.let { DateUtils.isoDateFormat.print(it) },
            object : RetrofitCallback<SmallUser> {
                override fun success(user: SmallUser?) {
                    // Without a passport scan reference the updated user goes straight to the
                    // caller; with one, verification runs first.
                    if (license.scanPassportReference.isNullOrEmpty()) {
                        licenseCallback.success(user)
                    } else if (user != null) {
                        verifyUser(user, license, licenseCallback)
                    }
                }

                override fun failure(e: RetrofitError) {
                    licenseCallback.failure(e)
                }
            })
    }

    private fun verifyUser(
        user: SmallUser,
        license: License,
        callback: RetrofitCallback<SmallUser>
    ) {
        // The verification response body is ignored: on success the user is reloaded by id and
        // that result, or its failure, goes to the caller's callback.
        getaroundConnector.verifyInternationalUser(
            license.scanPassportReference,
            license.scanLicenseReference,
            object : RetrofitCallback<UserVerificationResponse> {
                override fun success(response: UserVerificationResponse?) {
                    getaroundConnector.loadUserForServices(user.user_id, callback)
                }

                override fun failure(e: RetrofitError) {
                    callback.failure(e)
                }
            })
    }

    /**
     * true enables every field and focuses the first empty one, which can itself call
     * proceedToNext if none are empty; false moves on first and then locks all fields.
     */
    fun refreshFields(areFieldsBeingRefreshed: Boolean) {
        Logger.appLogger.log("refresh")
        if (!areFieldsBeingRefreshed) {
            view.proceedToNext()
        }

        if (areFieldsBeingRefreshed) {
            for (field in fields) {
                view.enableField(field)
            }
            focusFirstEmptyField()
        } else {
            for (field in fields) {
                view.disableField(field)
            }
        }
    }

    /**
     * Returns true when the country or state selection moved from its baseline or any field
     * differs from the saved user values. A null user always reports changes, because getFieldText
     * never returns null and user?.license_number then is null.
     */
    fun hasUnsavedChanges(): Boolean {
        var changes = true
        if (countryIndex == view.getCountryIndex() && stateIndex == view.getStateIndex()) {
            val number = view.getFieldText(LicenseField.LICENSE_NUMBER)
            if (number == user?.license_number &&
                view.getFieldText(LicenseField.FIRST_NAME) == user.license_first_name &&
                view.getFieldText(LicenseField.LAST_NAME) == user.license_last_name &&
                view.getFieldText(LicenseField.DATE_OF_BIRTH) == LicenseDisplayPresenter.formatDateOfBirth(user.date_of_birth)
            ) {
                changes = false
            }
        }
        return changes
    }

    fun validateAllFields(): Boolean {
        var isValid = true
        val requiredFields = arrayOf(
            LicenseField.LICENSE_NUMBER,
            LicenseField.FIRST_NAME,
            LicenseField.LAST_NAME,
            LicenseField.DATE_OF_BIRTH
        )
        // The loop does not stop at the first failure, so every field gets either an error or a
        // valid marker. Only an empty string fails; whitespace-only text passes.
        for (field in requiredFields) {
            val value = view.getFieldText(field)

            if (value.isEmpty()) {
                view.showFieldError(field)
                isValid = false
            } else {
                view.showFieldValid(field)
            }
        }
        return isValid
    }

    enum class LicenseField {
        LICENSE_NUMBER,
        FIRST_NAME,
        LAST_NAME,
        DATE_OF_BIRTH,
    }
}
