/*
 * Runs the phone-number entry screen for creating a call. A call creator is chosen from the
 * ordinal of the call create type, then a region and a phone number are collected and formatted
 * and validated with libphonenumber. On submit, a "+code number" string goes to that creator.
 * start() launches three use cases, and each of their callbacks receives this presenter.
 * dispatchIfReady runs formatAndValidate only after both isReady and isPermissionReady are true.
 * Region selection, text edits and formatAndValidate all read and overwrite the shared regionCode,
 * countryCode and phoneNumber fields. Most view calls first check view.isEnabled().
 */
package co.lorbemex.android

import android.content.Context
import android.text.Editable
import co.lorbemex.android.clean.entity.device.PhoneNumber
import co.lorbemex.android.data.LocalRepository
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Date
import java.util.Locale

/**
 * Presentation Logic for 1-Click Call, that can be either
 *     - regular outbound call
 *     - schedule callback
 */
class CallCreatePresenter(
        val context: Context,
        val ujetContext: UjetContext,
        localRepository: LocalRepository,
        apiManager: ApiManager,
        val callCreateType: CallCreateType,
        val callerName: String?,
        sessionId: String?,
        val scheduleTime: Date?,
        val view: ChatActivityView,
        val useCaseHandler: TaskRunner,
        val savePhoneNumber: SavePhoneNumber,
        val phoneNumberAction: PhoneNumberAction,
        getCompany: ConnectionUseCase,
        getSelectedMenuId: GetSelectedMenuId,
        val getSelectedMenu: GetSelectedMenu,
        val getEndUser: GetEndUserUseCase,
        chooseLanguage: RequestHandler,
        informInAppIvrCall: SubmitRequestUseCase
) : PhoneNumberInputPresenter {
    /**
     * Region such as "US". It stays null until the user picks one, a recognized number supplies
     * one, or formatAndValidate falls back to the device locale.
     */
    var regionCode: String? = null
    /**
     * Calling-code digits without the plus, for example "1" for "US". Every assignment in this
     * class derives it from regionCode with getCountryCodeForRegion.
     */
    var countryCode: String? = null
    /**
     * National part of the number with the "+countryCode" prefix removed. onRegionSelected resets
     * it to null.
     */
    var phoneNumber: String? = null
    /**
     * Used only when formatAndValidate still has no phone number after checking the recognized
     * one.
     */
    var fallbackPhoneNumber: String? = null
    /**
     * isReady and isPermissionReady must both be true before dispatchIfReady formats anything.
     */
    var isReady = false
    var isPermissionReady = false
    /**
     * If this is true for a Scheduled call, onSubmit waits for onRecordingPermissionResult instead
     * of submitting right away.
     */
    var recordingEnabled = false
    /**
     * Recognized number. formatAndValidate prefers its region and number over empty fields.
     */
    var phoneNumberInfo: PhoneNumber? = null
    val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    /**
     * Stays null for unsupported call types, and start() then closes the view.
     */
    var callCreator: CallCreator?

    init {
        // The mapping depends on the declaration order of CallCreateType. Ordinal 1 builds a
        // CallStartPresenter, ordinal 2 builds a DialPresenter, and any other ordinal gives null.
        // Reordering the enum changes which creator is built.
        callCreator = when (callCreateType.ordinal) {
            1 -> CallStartPresenter(
                    context,
                    ujetContext,
                    apiManager,
                    localRepository,
                    view,
                    useCaseHandler,
                    chooseLanguage,
                    getSelectedMenuId,
                    sessionId
            )
            2 -> DialPresenter(
                    context,
                    ujetContext,
                    useCaseHandler,
                    getCompany,
                    getSelectedMenu,
                    getSelectedMenuId,
                    informInAppIvrCall,
                    chooseLanguage,
                    view,
                    sessionId
            )
            else -> null
        }
    }

    /**
     * The view is reset only while it is still enabled.
     */
    override fun onViewDetached() {
        if (view.isEnabled()) {
            view.resetView()
        }
    }

    /**
     * The blocks must run in this order, because each one only fills what earlier steps left
     * empty. Example: regionCode is null and phoneNumberInfo is ("US", "2015550123"). The second
     * block sets region "US" and countryCode "1". Parsing gives "+1 201-555-0123". Removing "+1"
     * leaves " 201-555-0123", and removing the first space gives "201-555-0123", which becomes the
     * new phoneNumber.
     */
    fun formatAndValidate() {
        // Use the recognized phone number when it matches the selected region
        if (phoneNumberInfo != null && regionCode != null && regionCode == phoneNumberInfo!!.regionCode) {
            phoneNumber = phoneNumberInfo!!.phoneNumber
            countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode).toString()
        }

        // We don't overwrite our selection with recognized region code
        if (regionCode == null && phoneNumberInfo != null) {
            // A region the user already selected is never replaced here. Only an empty selection
            // takes the recognized region.
            regionCode = phoneNumberInfo!!.regionCode
            phoneNumber = phoneNumberInfo!!.phoneNumber
            countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode).toString()
        }

        // If we still don't have phone number set, try a fallback one
        if ((phoneNumber == null || phoneNumber!!.isEmpty()) &&
                fallbackPhoneNumber != null && !fallbackPhoneNumber!!.isEmpty()) {
            // An empty or null current number is replaced by the fallback number.
            phoneNumber = fallbackPhoneNumber
        }

        // We fall back to device locale in case of region code being null or empty.
        if (regionCode == null || regionCode!!.isEmpty()) {
            // If the default locale has no country, the code falls back to the US.
            regionCode = Locale.getDefault().country
            if (regionCode == null || regionCode!!.isEmpty()) {
                // If Default Locale has no country, try use US
                regionCode = Locale.US.country
            }
            countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode).toString()
        }

        // Show the country code prefix
        if (countryCode != null && !countryCode!!.isEmpty() && view.isEnabled()) {
            view.showSubtitle("+$countryCode")
        }

        // Masked mode should be invoked after countryCode is updated
        updateFormattedNumber()

        // Format into international form and keep only the number part as the final
        // phone number value.
        var formattedPhoneNumber: String
        // If parsing fails, phoneNumber stays unformatted and the raw text is shown instead.
        try {
            val internationalNumber = phoneNumberUtil.parse(phoneNumber, regionCode)
            formattedPhoneNumber = phoneNumberUtil.format(
                    internationalNumber,
                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)

            // Strip out country code if present. E.g. from +1 xxx we want xxx.
            formattedPhoneNumber = formattedPhoneNumber.replace("+$countryCode", "")

            // Strip out the first space or dash
            formattedPhoneNumber = formattedPhoneNumber.replaceFirst(Regex("[- ]"), "")

            phoneNumber = formattedPhoneNumber
        } catch (e: NumberParseException) {
            formattedPhoneNumber = ""
            if (phoneNumber != null) {
                formattedPhoneNumber = phoneNumber!!
            }
        }

        if (view.isEnabled()) {
            // The formatted national number, or the raw one, is passed to showWarning.
            view.showWarning(formattedPhoneNumber)
        }

        // Determine validity of given phone number and update submit button state
        try {
            // The submit button is enabled only for a number libphonenumber accepts as valid. If
            // parsing fails, the button state stays as it was.
            val internationalPhoneNumber = phoneNumberUtil.parse(formattedPhoneNumber, regionCode)
            if (view.isEnabled()) {
                view.setActionEnabled(
                        phoneNumberUtil.isValidNumber(internationalPhoneNumber))
            }
        } catch (e: NumberParseException) {
        }

    }

    override fun scheduleCall() {
        // No phone number is passed here. Only the caller name and schedule time go to the
        // creator.
        callCreator?.createCall(null, callerName, scheduleTime)
    }

    override fun onRegionSelected(regionCode: String?) {
        // Changing the region clears the number. formatAndValidate can then refill it from
        // phoneNumberInfo when the regions match, or else from fallbackPhoneNumber.
        this.regionCode = regionCode
        countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode).toString()
        phoneNumber = null

        formatAndValidate()
    }

    /**
     * The checks run in this order: a schedule time already in the past, then an empty number,
     * then missing fields. After that the number is saved. Finally the call is either submitted at
     * once or left to onRecordingPermissionResult.
     */
    override fun onSubmit() {
        if (scheduleTime != null && scheduleTime.before(Date())) {
            val title = context.getString(R.string.ujet_schedule_time_error_title)
            val message = context.getString(R.string.ujet_schedule_time_error_message)
            view.requestAction(title, message) { view.hideProgress() }
            return
        }

        if (phoneNumber == null || phoneNumber!!.isEmpty()) {
            val err = context.getString(R.string.ujet_ask_phone_number_invalid_message)
            view.requestAction(null, err, null)
            return
        }

        if (countryCode == null || phoneNumber == null || regionCode == null) {
            return
        }

        // Save the phone number before any recording permission request
        val phoneNumberInfo = PhoneNumber(countryCode!!, phoneNumber!!, regionCode!!)
        // The number is saved before the recording-permission branch, so it is stored even if the
        // permission flow never comes back.
        useCaseHandler.run(
                savePhoneNumber, SavePhoneNumber.SavePhoneNumberParams(
                phoneNumberInfo,
                true))

        if (!view.isEnabled()) {
            return
        }

        // showProgress is all that happens here. Submission happens later in
        // onRecordingPermissionResult.
        if (callCreateType == CallCreateType.Scheduled && recordingEnabled) {
            // The view will request the recording permission
            view.showProgress()
        } else {
            // No permission required, just submit
            view.showStatus("recording_permission_not_asked")
            if (countryCode != null && phoneNumber != null) {
                scheduleCallRequest(countryCode!!, phoneNumber!!, callerName)
            }
        }
    }

    override fun start() {
        // The field is copied to a local val so the null check smart-casts.
        val creator = callCreator
        if (creator == null) {
            Logger.warning("Invalid call create type: %s", callCreateType)
            if (view.isEnabled()) {
                view.finish()
            }
            return
        }

        creator.onStart()

        // Each callback receives this presenter, so results come back into its fields on the
        // callback's schedule.
        useCaseHandler.runWithCallback(getEndUser, GetEndUserUseCase.GetEndUserParams(),
                CallCreateEndUserCallback(this))

        useCaseHandler.runOnBackground(phoneNumberAction, PhoneNumberAction.GetPhoneNumberParams(),
                InitCallback(this))

        useCaseHandler.runOnBackground(getSelectedMenu,
                GetSelectedMenu.GetSelectedMenuParams(ujetContext.menuKey),
                RecordModeCallback(this))
    }

    /**
     * Strips dashes, plus signs, brackets and spaces. It then types "+" and the country code into
     * an as-you-type formatter ahead of the digits, so the digits are formatted in that country's
     * style. Example: countryCode "1" and input "2015550123" give "+1 201-555-0123", which becomes
     * "201-555-0123".
     */
    override fun onPhoneNumberTextChanged(editable: Editable) {
        val text = editable.toString()
        // Clean numbers' only value
        var phoneNumberCleaned = text
        phoneNumberCleaned = phoneNumberCleaned.replace(Regex("[-+()\\s]"), "")

        if (phoneNumberCleaned.isEmpty()) {
            phoneNumber = ""
        } else {
            val formatter = phoneNumberUtil.getAsYouTypeFormatter(countryCode)
            formatter.inputDigit('+')
            val countryCodeLength = if (countryCode == null) 0 else countryCode!!.length
            for (i in 0..countryCodeLength - 1) {
                if (countryCode == null) {
                    return
                }
                formatter.inputDigit(countryCode!![i])
            }
            var formatted = ""
            for (i in 0..phoneNumberCleaned.length - 1) {
                formatted = formatter.inputDigit(phoneNumberCleaned[i])
            }

            formatted = formatted.replace("+$countryCode", "")
            formatted = formatted.replaceFirst(Regex("[- ]"), "")
            phoneNumber = formatted
        }

        if (phoneNumber != text) {
            // The text is written back only when it differs. A repeated call with the same text
            // then leaves the field alone.
            editable.replace(0, editable.length, if (phoneNumber == null) "" else phoneNumber)
        }

        try {
            val internationalPhoneNumber = phoneNumberUtil.parse(phoneNumber, regionCode)
            if (view.isEnabled()) {
                view.setActionEnabled(
                        phoneNumberUtil.isValidNumber(internationalPhoneNumber))
            }
        } catch (ignored: NumberParseException) {
        }

    }

    // Shows an example number of the selected region as the phone number hint
    fun updateFormattedNumber() {
        // Region "TA" uses a fixed-line example. Every other region uses a mobile example.
        val phoneNumberType = if (regionCode == "TA")
            PhoneNumberUtil.PhoneNumberType.FIXED_LINE
        else
            PhoneNumberUtil.PhoneNumberType.MOBILE
        val exampleNumber = phoneNumberUtil.getExampleNumberForType(regionCode, phoneNumberType)
        val fullPhoneNumber = phoneNumberUtil.format(exampleNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        // The same prefix and first-separator removal as formatAndValidate, so the hint matches
        // the form of the entered number.
        val maskedNumber = fullPhoneNumber.replace("+$countryCode", "").replaceFirst(Regex("[- ]"), "")
        if (view.isEnabled()) {
            view.setTitle(maskedNumber)
        }
    }

    override fun onRecordingPermissionResult(granted: Boolean) {
        if (view.isEnabled()) {
            // Permission is only reported as granted or denied when recordingEnabled is true.
            // Otherwise the status is always "not asked".
            val recordingPermissionStatus: String = when {
                recordingEnabled -> if (granted)
                    "recording_permission_granted"
                else
                    "recording_permission_denied"
                else ->
                    "recording_permission_not_asked"
            }
            view.showStatus(recordingPermissionStatus)

            if (countryCode == null || phoneNumber == null) {
                return
            }

            scheduleCallRequest(countryCode!!, phoneNumber!!, callerName)
        }
    }

    fun scheduleCallRequest(countryCode: String?, phoneNumber: String?, callerName: String?) {
        // Example: country code "1" and number "201-555-0123" give "+1 201-555-0123".
        val phoneNumberForRequest = String.format("+%s %s", countryCode, phoneNumber)

        callCreator?.createCall(phoneNumberForRequest, callerName, scheduleTime)
    }

    companion object {
        @JvmStatic
        fun dispatchIfReady(presenter: CallCreatePresenter) {
            // The two readiness flags can become true in either order, so this is checked each
            // time one of them might change.
            if (presenter.isPermissionReady && presenter.isReady) {
                presenter.formatAndValidate()
            }
        }
    }
}
