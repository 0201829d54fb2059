/*
 * Shows a dialog that collects a phone number before a call is created, and relays what the user
 * does to a CallCreatePresenter that drives the flow. onCreate reads the call-create type and
 * optional flow id from the arguments and builds the presenter with this fragment as its view.
 * onCreateDialog then picks one of two layouts by that type, and setupDialogViews binds the shared
 * widgets and their listeners. While the fragment is resumed, text edits go to the presenter,
 * which calls back through the ChatActivityView overrides to update the hint, country code, number
 * text and button state, or to open follow-up dialogs. View references are cleared in
 * onDestroyView so they do not outlive the dialog's views.
 */
package co.lorbemex.android.app.call.phonenumber

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.os.bundleOf

import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallCreatePresenter
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.ChatActivityView
import co.lorbemex.android.SubmitRequestUseCase as InformInAppIvrCallMenuId
import co.lorbemex.android.Logger
import co.lorbemex.android.PhoneNumberInputPresenter
import co.lorbemex.android.PhoneNumberResultListener
import co.lorbemex.android.R
import co.lorbemex.android.SavePhoneNumber
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.app.call.regionCode.RegionCodeDialogFragment
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton

class PhoneNumberInputDialogFragment @Keep constructor() : BaseDialogFragment(), ChatActivityView {

    /**
     * Parsed from the arguments in onCreate and read by onCreateDialog to choose the layout; it
     * stays null if the argument is absent.
     */
    private var callCreateType: CallCreateType? = null
    /**
     * Typed as PhoneNumberInputPresenter but assigned a CallCreatePresenter; it stays null if
     * onCreate returns early, so every presenter?. call then does nothing.
     */
    internal var presenter: PhoneNumberInputPresenter? = null

    private var nextButton: FancyButton? = null
    private var skipButton: FancyButton? = null

    private var countryCodeView: TextView? = null
    private var phoneNumberInput: EditText? = null

    override fun setTitle(phoneNumberHint: String) {
        phoneNumberInput?.hint = phoneNumberHint
    }

    /**
     * Opens the region-code picker only while attached, tagging the request with this fragment's
     * key and request code 9 so the result can be matched.
     */
    override fun resetView() {
        if (isAdded) {
            val fragment = RegionCodeDialogFragment()
            fragment.arguments = bundleOf(
                "args_request_key" to "PhoneNumberInputDialogFragment",
                "args_request_code" to 9
            )
            fragment.show(parentFragmentManager, "RegionCodeDialogFragment")
        }
    }

    override fun isEnabled(): Boolean = isAdded

    override fun showSubtitle(countryCode: String) {
        countryCodeView?.text = countryCode
    }

    override fun showStatus(recordingPermission: String) {
        // No-op
    }

    override fun finish() {
        activity?.finish()
    }

    /**
     * Pops the parent back stack rather than hiding an indicator.
     */
    override fun hideProgress() {
        parentFragmentManager.popBackStack()
    }

    override fun setActionEnabled(enabled: Boolean) {
        nextButton?.isEnabled = enabled
    }

    override fun showProgress() {
        // No-op.
    }

    /**
     * Runs only while attached, so a late presenter callback after detach cannot touch the
     * fragment manager.
     */
    override fun requestAction(status: String?, errorMessage: String, onActionCompleted: (() -> Unit)?) {
        if (!isAdded) return

        // Reverses the disable-and-spinner state that nextClickListener set, so the user can retry
        // after the error dialog.
        nextButton?.isEnabled = true
        nextButton?.setIndicatorVisible(false)
        AlertDialogFragment.newErrorInstance(errorMessage).show(parentFragmentManager, "AlertDialogFragment")
    }

    override fun showErrorCode(errorId: Int, errorMessage: String?) {
        // Showing a dialog commits a fragment transaction, which throws once state is saved, so
        // this returns early in that case as well as when detached.
        if (!isAdded || isStateSaved) return

        val dialog = ScheduleConfirmDialogFragment()
        dialog.show(parentFragmentManager, "ScheduleConfirmDialogFragment")
    }

    /**
     * Fills the input with the given number; with the watcher attached, this also reaches
     * afterTextChanged and the presenter.
     */
    override fun showWarning(phoneNumber: String) {
        phoneNumberInput?.setText(phoneNumber)
    }

    override fun setVisible(visible: Boolean) {
        // No-op.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity
        // Without a host activity none of the ServiceLocator dependencies can be built, so the
        // fragment closes.
        if (activity == null) {
            finish()
            return
        }

        val arguments = arguments
        if (arguments == null) {
            Logger.warning("Call create type doesn't exists")
            finish()
            return
        }

        // A missing type returns without finishing, leaving presenter null; a present but unknown
        // name makes valueOf throw IllegalArgumentException.
        val callTypeArg = arguments.getString(ARG_CALL_CREATE_TYPE) ?: return

        this.callCreateType = CallCreateType.valueOf(callTypeArg)

        val flowId = this.arguments?.getString(ARG_FLOW_ID)

        // Dependencies are initialised only on the first pass, while config is still null.
        if (config == null) {
            initDependencies(activity)
        }

        val repository = LocalRepository.getInstance(activity, AppConfig.INSTANCE)
        val apiManager = getComponent()
        val callCreateType = this.callCreateType ?: return

        // This fragment is passed as the view, so the presenter's UI updates arrive through the
        // overrides above.
        presenter = CallCreatePresenter(
            activity, config, repository, apiManager, callCreateType, flowId, null, null, this,
            ServiceLocator.provideExecutor(),
            SavePhoneNumber(ServiceLocator.createSessionStore(activity)),
            ServiceLocator.createUserStore(activity),
            ServiceLocator.createStatusClient(activity),
            ServiceLocator.createSettingsStore(activity),
            ServiceLocator.createNotifier(activity),
            ServiceLocator.createAnalytics(activity),
            ServiceLocator.createCallSession(activity),
            InformInAppIvrCallMenuId(ServiceLocator.createLogger(activity))
        )

        // Results posted under the "InCallFragment" key go to a PhoneNumberResultListener that
        // holds this fragment, and only while this fragment's lifecycle is active.
        parentFragmentManager.setFragmentResultListener(
            "InCallFragment",
            this,
            PhoneNumberResultListener(this)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog

        // onCreate has already set the type by this point; a null type falls through to the
        // standard layout.
        if (callCreateType == CallCreateType.InAppIvrCall) {
            dialog = createRouter()
                .apply { contentHeight = R.layout.ujet_dialog_ask_phone_number_for_in_app_ivr }
                .setTitle(R.string.ujet_ask_phone_number_title_lite)
                .apply {
                    gravity = Gravity.CENTER
                    // -2 is the Android WRAP_CONTENT layout value, so the IVR dialog sizes its
                    // width to its content.
                    width = -2
                    contentType = -2
                }
                .setTitleVisible(true)
                .apply { cancelable = true }
                .createDialog()

            // Must run before the typeface line below, because that line reads phoneNumberInput,
            // which setupDialogViews assigns.
            setupDialogViews(dialog)

            phoneNumberInput?.typeface = getPresenter().typeface

            // Only the IVR layout is given a skip button, so in the other layout skipButton stays
            // null and its calls are skipped.
            skipButton = dialog.findViewById(R.id.skip_and_call_button)

            skipButton
                ?.apply {
                    UjetUtils.styleGhostButton(getPresenter(), this)
                    setOnClickListener(skipClickListener)
                }

            val description = dialog.findViewById<TextView>(R.id.description)
            UjetUtils.applyTypeface(getPresenter(), description)
            description.setTextColor(getPresenter().descriptionTextColor)

        } else {
            dialog = createRouter()
                .apply {
                    gravity = Gravity.CENTER
                    contentHeight = R.layout.ujet_dialog_ask_phone_number
                }
                .setTitle(R.string.ujet_ask_phone_number_title)
                .setMessage(R.string.ujet_ask_phone_number_description)
                .apply { contentType = -2 }
                .setTitleVisible(true)
                .apply { cancelable = true }
                .createDialog()

            setupDialogViews(dialog)
        }

        return dialog
    }

    /**
     * Binds the views that both layouts share; next starts disabled until the presenter enables it
     * through setActionEnabled.
     */
    fun setupDialogViews(dialog: Dialog) {
        val background = dialog.findViewById<View>(R.id.background)
        background.setBackgroundColor(getPresenter().backgroundColor)

        nextButton = dialog.findViewById(R.id.next_button)
        nextButton?.apply {
            this.isEnabled = false
            this.setOnClickListener(nextClickListener)
            UjetUtils.stylePrimaryButton(getPresenter(), this)
        }

        val countryCode = dialog.findViewById<TextView>(R.id.country_code)
        // The country code view is styled and wired only when found, and the field is assigned
        // even when null so showSubtitle then does nothing.
        if (countryCode != null) {
            UjetUtils.applyTypeface(getPresenter(), countryCode)
            countryCode.setTextColor(getPresenter().countryCodeTextColor)
            countryCode.setOnClickListener(countryCodeClickListener)
        }
        countryCodeView = countryCode

        val countryCodeIcon = dialog.findViewById<ImageView>(R.id.country_code_icon)
        // The icon opens the same picker flow as the code text, through the shared click listener.
        countryCodeIcon.setColorFilter(getPresenter().accentColor)
        countryCodeIcon.setOnClickListener(countryCodeClickListener)

        phoneNumberInput = dialog.findViewById(R.id.phone_number)
        phoneNumberInput?.apply { UjetUtils.styleEditTextPrimary(getPresenter(), this) }
        dialog.findViewById<View>(R.id.phone_number_under_bar)
            .setBackgroundColor(getPresenter().accentColor)

        // Tapping the field's boundary focuses the phone number input and shows the keyboard.
        dialog.findViewById<View>(R.id.phone_number_boundary)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    phoneNumberInput?.requestFocus()
                    // Puts the cursor after the last character, using 0 when the input is null.
                    phoneNumberInput?.setSelection(phoneNumberInput?.length() ?: 0)

                    val inputMethodManager =
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    phoneNumberInput?.let { inputMethodManager.showSoftInput(it, 0) }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        nextButton = null
        skipButton = null
        countryCodeView = null
        phoneNumberInput = null
    }

    /**
     * Hides the keyboard only if the input is still attached to a window, since an unattached view
     * has no token.
     */
    override fun onPause() {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        phoneNumberInput?.let {
            it.windowToken?.let { token ->
                inputMethodManager.hideSoftInputFromWindow(token, 0)
            }
        }
        // Removed here and added again in onResume, so at most one watcher is registered and no
        // edits are forwarded while paused.
        phoneNumberInput?.removeTextChangedListener(phoneNumberWatcher)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // start runs before the watcher is attached, so any text the presenter sets while starting
        // is not echoed back as a user edit.
        presenter?.start()
        phoneNumberInput?.addTextChangedListener(phoneNumberWatcher)
    }

    private val nextClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Disables both buttons and shows the spinner so a second tap cannot submit twice
            // while the request runs.
            nextButton?.isEnabled = false
            nextButton?.setIndicatorVisible(true)
            skipButton?.isEnabled = false
            presenter?.onSubmit()
        }
    }

    private val skipClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            nextButton?.isEnabled = false
            nextButton?.setIndicatorVisible(true)
            skipButton?.isEnabled = false
            // Skip follows the same lock-out as next but asks the presenter to schedule the call
            // instead of submitting.
            presenter?.scheduleCall()
        }
    }

    private val countryCodeClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Tapping the code or its icon calls onViewDetached, the presenter entry point for
            // changing the region code.
            presenter?.onViewDetached()
        }
    }

    private val phoneNumberWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // No-op.
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // No-op.
        }

        // Forwards the final text only after each edit completes; the other two callbacks are
        // unused.
        override fun afterTextChanged(s: Editable) {
            presenter?.onPhoneNumberTextChanged(s)
        }
    }

    companion object {

        /**
         * Holds the name of a CallCreateType constant, which onCreate parses with valueOf.
         */
        private const val ARG_CALL_CREATE_TYPE = "call_create_type"
        private const val ARG_FLOW_ID = "ivr_phone_number"
    }
}
