/*
 * Collects a phone number for a call, picking one of two layouts from the call create type in the
 * fragment arguments. It hands input events to a CallCreatePresenter, which calls back through the
 * ChatActivityView methods below. Factory writes the argument bundle that onCreate reads to build
 * the presenter and register a result listener under TAG, so arguments must be set before
 * onCreate. bindViews keeps view references in nullable fields that onDestroyView clears, and each
 * callback null-checks them. onResume starts the presenter and attaches the text watcher, and
 * onPause detaches it and hides the keyboard.
 */
package co.lorbemex.android.app.call.phonenumber

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import co.lorbemex.android.AnalyticsBatch
import co.lorbemex.android.AppConfig
import co.lorbemex.android.CallCreatePresenter
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.ChatActivityView
import co.lorbemex.android.CallEvent
import co.lorbemex.android.DeflectionEventTask
import co.lorbemex.android.SubmitRequestUseCase as InformInAppIvrCallMenuId
import co.lorbemex.android.InternalData
import co.lorbemex.android.Logger
import co.lorbemex.android.PendingCallbackTask
import co.lorbemex.android.PhoneNumberInputPresenter
import co.lorbemex.android.PhoneNumberInputResultListener
import co.lorbemex.android.R
import co.lorbemex.android.SavePhoneNumber
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.SkipAndCallClickListener
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.UjetBaseFragment
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.app.call.regionCode.RegionCodeFragment
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import java.util.Date
import java.util.Locale

/**
 * Fragment that asks the user for a phone number.
 */
class PhoneNumberInputFragment @Keep constructor() : UjetBaseFragment(), ChatActivityView {
    /**
     * Replaces this fragment in its container with RegionCodeFragment, passing the request key and
     * request code 9 as arguments, under the tag "RegionCodeFragment".
     */
    override fun resetView() {
        // The request key equals TAG, the key of the result listener registered in onCreate, so
        // the selected region comes back to PhoneNumberInputResultListener.
        val requestKey = TAG
        UjetUtils.replaceFragment(this, RegionCodeFragment().apply {
            arguments = bundleOf(
                "args_request_key" to requestKey,
                "args_request_code" to 9,
            )
        }, "RegionCodeFragment")
    }

    /**
     * Reports enabled exactly while the fragment is added to an activity, so it turns false once
     * the fragment is removed.
     */
    override fun isEnabled(): Boolean =
        isAdded

    /**
     * Set only in onCreate from the "call_create_type" argument. While it is null, or any type
     * other than InAppIvrCall, onCreateView builds the standard layout.
     */
    var callCreateType: CallCreateType? = null
    /**
     * These view fields are filled in onCreateView and bindViews. onDestroyView nulls
     * phoneNumberInput, countryCodeView, nextButton and skipButton, so callbacks that arrive later
     * skip them through the safe calls.
     */
    var phoneNumberInput: EditText? = null
    var countryCodeView: TextView? = null
    var nextButton: FancyButton? = null
    var skipButton: FancyButton? = null
    var disclaimerView: TextView? = null
    /**
     * Read with getBoolean, so it is false when the key is absent, as in newScheduledInstance. In
     * the IVR layout, true sets the skip button to GONE and false sets it to VISIBLE.
     */
    var skipButtonVisibility: Boolean = false
    var phoneDeflectionType: String? = null
    /**
     * Created in onCreate only when a call create type was parsed. If it stays null, every safe
     * call on it does nothing, including submit and text changes.
     */
    var presenter: PhoneNumberInputPresenter? = null

    /**
     * Shared by the country code text and its icon. A tap on either calls onViewDetached on the
     * presenter.
     */
    val countryCodeClickListener = View.OnClickListener {
        presenter?.onViewDetached()
    }

    /**
     * Forwards only the finished text after each edit; the other two callbacks are no-ops.
     */
    val phoneNumberTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        // Runs for presenter-driven setText calls too, such as showWarning, whenever the watcher
        // is attached.
        override fun afterTextChanged(s: Editable) {
            presenter?.onPhoneNumberTextChanged(s)
        }
    }

    /**
     * Holds the button and the fragment directly, so one instance is bound to a single next
     * button.
     */
    class NextButtonClickListener(
            private val button: FancyButton,
            private val fragment: PhoneNumberInputFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The next and skip buttons are disabled and the progress indicator shown before
            // onSubmit, so repeated taps cannot submit twice while the presenter works.
            // requestAction turns the next button back on and hides the indicator.
            button.isEnabled = false
            button.setIndicatorVisible(true)
            fragment.skipButton?.isEnabled = false
            fragment.presenter?.onSubmit()
        }
    }

    /**
     * Builds the argument bundles onCreate reads. The scheduled builder leaves "ivr_phone_number"
     * and "skip_button_visibility" unset, so onCreate sees null and false. The IVR builder leaves
     * "scheduled_date" unset, which reads back as null.
     */
    class Factory {
        fun newScheduledInstance(callCreateType: CallCreateType,
                                 phoneDeflectionType: String?,
                                 scheduledDate: Date?): PhoneNumberInputFragment {
            val args = Bundle().apply {
                // Stored by enum name. onCreate restores it with valueOf, which throws if the name
                // matches no constant.
                putString("call_create_type", callCreateType.name)
                putString("phone_deflection_type", phoneDeflectionType)
                // A null date may be stored here; onCreate's safe cast then yields null.
                putSerializable("scheduled_date", scheduledDate)
            }
            return PhoneNumberInputFragment().apply {
                arguments = args
            }
        }

        fun newIvrInstance(callCreateType: CallCreateType,
                           phoneNumber: String?,
                           skipButtonVisibility: Boolean,
                           phoneDeflectionType: String?): PhoneNumberInputFragment {
            val args = Bundle().apply {
                putString("call_create_type", callCreateType.name)
                putString("ivr_phone_number", phoneNumber)
                putBoolean("skip_button_visibility", skipButtonVisibility)
                putString("phone_deflection_type", phoneDeflectionType)
            }
            return PhoneNumberInputFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * With no activity or no arguments the whole activity is finished. A missing
     * "call_create_type" returns without finishing, which leaves the fragment with no presenter
     * and no result listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity ?: run {
            finish()
            return
        }

        val args = arguments
        if (args == null) {
            Logger.warning("Call create type doesn't exists")
            finish()
            return
        }

        val callCreateTypeArg = args.getString("call_create_type") ?: return
        // valueOf throws IllegalArgumentException for a name that is not a CallCreateType
        // constant.
        this.callCreateType = CallCreateType.valueOf(callCreateTypeArg)

        val ivrPhoneNumber = args.getString("ivr_phone_number")
        skipButtonVisibility = args.getBoolean("skip_button_visibility")
        phoneDeflectionType = args.getString("phone_deflection_type")
        val scheduledDate = args.getSerializable("scheduled_date") as? Date

        val ujetContext = chatManager
        val localRepository = LocalRepository.getInstance(activity, AppConfig.INSTANCE)
        val callManager = callManager

        // A local copy lets the null check below smart-cast the mutable property for the
        // constructor call.
        val callCreateType = callCreateType

        if (callCreateType != null) {
            // The presenter gets this fragment as its view and reports back through the overrides
            // below, such as setActionEnabled, showSubtitle and requestAction.
            presenter = CallCreatePresenter(
                activity,
                ujetContext,
                localRepository,
                callManager,
                callCreateType,
                ivrPhoneNumber,
                phoneDeflectionType,
                scheduledDate,
                this,
                ServiceLocator.provideExecutor(),
                SavePhoneNumber(ServiceLocator.createSessionStore(activity)),
                ServiceLocator.createUserStore(activity),
                ServiceLocator.createStatusClient(activity),
                ServiceLocator.createSettingsStore(activity),
                ServiceLocator.createNotifier(activity),
                ServiceLocator.createAnalytics(activity),
                ServiceLocator.createCallSession(activity),
                InformInAppIvrCallMenuId(ServiceLocator.createLogger(activity)),
            )

            // Passing this fragment as lifecycle owner means results reach the listener only while
            // it is at least started, and the listener is removed when the fragment is destroyed.
            // TAG is also the request key given to RegionCodeFragment and the confirmation dialog.
            parentFragmentManager.setFragmentResultListener(TAG, this, PhoneNumberInputResultListener(this))
        }
    }

    /**
     * Runs on every resume, so presenter.start can run more than once per instance. The title is
     * uppercased in the default locale.
     */
    override fun onResume() {
        super.onResume()

        if (isAdded) {
            val activity = activity
            val ujetActivity = (activity as? BaseActivity)
            if (ujetActivity != null) {
                val actionBar = ujetActivity.supportActionBar
                actionBar?.title = getString(R.string.ujet_common_support).uppercase(Locale.getDefault())
                actionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
        presenter?.start()
        // Added after start, so text the presenter writes during start is not echoed back as a
        // text change. onPause removes the watcher, so resuming again does not add it twice.
        phoneNumberInput?.addTextChangedListener(phoneNumberTextWatcher)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View
        // Depends on onCreate having set callCreateType. InAppIvrCall gets the lite layout with a
        // skip button and a visible description. Every other type gets the standard layout with
        // the description hidden and a disclaimer.
        if (callCreateType == CallCreateType.InAppIvrCall) {
            view = inflater.inflate(R.layout.ujet_fragment_phone_number_input_in_app_ivr, container, false).apply {
                background = ColorDrawable(settingsManager.backgroundColor())
            }
            view.findViewById<TextView>(R.id.title_view).apply {
                UjetUtils.applyTypeface(settingsManager, this)
                setTextColor(settingsManager.primaryTextColor())
                isAllCaps = true
                setText(R.string.ujet_ask_phone_number_title_lite)
            }
            bindViews(view)
            phoneNumberInput?.typeface = settingsManager.typeface()

            skipButton = view.findViewById<FancyButton>(R.id.skip_and_call_button)?.apply {
                UjetUtils.styleGhostButton(settingsManager, this)

                // The flag is inverted here: true hides the button and false shows it.
                visibility = if (skipButtonVisibility) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                setOnClickListener(SkipAndCallClickListener(this, this@PhoneNumberInputFragment))
            }

            view.findViewById<TextView>(R.id.description).apply {
                UjetUtils.applyTypeface(settingsManager, this)
                setTextColor(settingsManager.secondaryTextColor())
            }
        } else {
            view = inflater.inflate(R.layout.ujet_fragment_phone_number_input, container, false).apply {
                background = ColorDrawable(settingsManager.backgroundColor())
            }
            view.findViewById<TextView>(R.id.title_view).apply {
                UjetUtils.applyTypeface(settingsManager, this)
                setTextColor(settingsManager.primaryTextColor())
                text = getString(R.string.ujet_ask_phone_number_title)
            }
            view.findViewById<View>(R.id.description).apply {
                visibility = View.GONE
            }
            // Only the standard layout assigns this, so in the IVR layout setVisible has nothing
            // to style or show.
            disclaimerView = view.findViewById(R.id.disclaimer)

            // Keeps the disclaimer hidden until the presenter calls setVisible(true). It also
            // applies the disclaimer's typeface and color now.
            setVisible(false)

            bindViews(view)
        }
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
        return view
    }

    /**
     * References are dropped before the super call, so presenter callbacks after the view is gone
     * find null fields and do nothing.
     */
    override fun onDestroyView() {
        nextButton = null
        skipButton = null
        countryCodeView = null
        phoneNumberInput = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ujet_menu_item_exit) {
            activity?.finish()
            return true
        }
        // If a fragment tagged "LoadingStateFragment" is in the parent manager, Up closes the
        // whole activity; otherwise it pops one back-stack entry.
        if (item.itemId == android.R.id.home) {
            if (parentFragmentManager.findFragmentByTag("LoadingStateFragment") != null) {
                finish()
            } else {
                parentFragmentManager.popBackStack()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items other fragments or the activity added, so only the exit
        // item from ujet_menu_exit remains.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onPause() {
        // Removed here to pair with the add in onResume.
        phoneNumberInput?.removeTextChangedListener(phoneNumberTextWatcher)
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val windowToken = phoneNumberInput?.windowToken
        // The keyboard is hidden only while the input is attached to a window; with no token
        // nothing is hidden.
        if (windowToken != null) {
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
        super.onPause()
    }

    /**
     * Restyles the disclaimer on every call before toggling its visibility, and does nothing when
     * no disclaimer was bound.
     */
    override fun setVisible(visible: Boolean) {
        disclaimerView?.let { disclaimerView ->
            UjetUtils.applyTypeface(settingsManager, disclaimerView)
            disclaimerView.setTextColor(settingsManager.secondaryTextColor())
            disclaimerView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The value goes into the input's hint, not into a title view.
     */
    override fun setTitle(phoneNumberHint: String) {
        phoneNumberInput?.hint = phoneNumberHint
    }

    override fun showSubtitle(countryCode: String) {
        countryCodeView?.text = countryCode
    }

    /**
     * When attached with an activity and a non-empty message, it builds a "call_scheduled"
     * CallEvent. The errorCode becomes callId and the normalized message becomes deflectionType.
     * It is dispatched now if the controller is online, otherwise through PendingCallbackTask
     * after 1000 ms. The schedule confirmation dialog is shown whenever the fragment is added,
     * even with an empty message.
     */
    override fun showErrorCode(errorCode: Int, errorMessage: String?) {
        if (this.isAdded == false) {
            return
        }

        val activity = activity
        if (activity != null) {
            if (isAdded && !errorMessage.isNullOrEmpty()) {
                val invalidCallbackInput = ServiceLocator.createCallController(activity)
                val language = invalidCallbackInput.language
                val menuId = invalidCallbackInput.menuId
                val analyticsBatch = AnalyticsBatch.create(
                        arrayOf(
                                CallEvent().apply {
                                    eventName = "call_scheduled"
                                    with(eventData) {
                                        this.language = language
                                        this.menuId = menuId
                                        callId = errorCode
                                        deflectionType = CallEvent.normalizeDeflectionMode(errorMessage)
                                    }
                                }
                        )
                )
                val deflectionEventInput = DeflectionEventTask.DeflectionEventInput(analyticsBatch)
                // Language and menu id come from the same controller that dispatches the batch,
                // read before the online check.
                if (invalidCallbackInput.online) {
                    invalidCallbackInput.dispatch(deflectionEventInput)
                } else {
                    UjetUtils.runDelayed(PendingCallbackTask(invalidCallbackInput, deflectionEventInput), 1000L)
                }
            }
        }

        ScheduleConfirmDialogFragment().show(parentFragmentManager, "ScheduleConfirmDialogFragment")
    }

    /**
     * Re-arms the next button that NextButtonClickListener disabled, then shows an error alert
     * with requestCode as title and errorMessage as message. onDismiss is handed to the dialog as
     * its dismiss listener.
     */
    override fun requestAction(requestCode: String?, errorMessage: String, onDismiss: (() -> Unit)?) {
        if (!isAdded) {
            return
        }
        nextButton?.isEnabled = true
        nextButton?.setIndicatorVisible(false)

        AlertDialogFragment()
            .apply {
                arguments = Bundle().apply {
                    putString("title", requestCode)
                    putString("message", errorMessage)
                    putBoolean("error", true)
                }
                onDismissListener = onDismiss
            }
            .show(parentFragmentManager, "AlertDialogFragment")
    }

    /**
     * Shows a yes/no confirmation whose message is the recording description with the app name
     * filled in. HTML markup is rendered and then flattened to plain text by toString. It is
     * created with TAG and request code 1005, the same TAG the result listener in onCreate uses.
     */
    override fun showProgress() {
        val activity = activity ?: return
        if (!this.isAdded) {
            return
        }

        val message = HtmlCompat.fromHtml(
            getString(R.string.ujet_ask_to_record_description, UjetUtils.getAppName(activity.applicationContext)),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        ).toString()
        ConfirmationDialogFragment.create(
            TAG,
            1005,
            getString(R.string.ujet_channel_title),
            message,
            getString(R.string.ujet_common_yes),
            getString(R.string.ujet_common_no)
        ).show(parentFragmentManager, "Confirmation Dialog Fragment")
    }

    /**
     * Pops whatever entry is on top of the parent manager's back stack.
     */
    override fun hideProgress() {
        parentFragmentManager.popBackStack()
    }

    override fun finish() {
        activity?.finish()
    }

    /**
     * Writes the number into the input. While the watcher is attached, this also reaches
     * onPhoneNumberTextChanged.
     */
    override fun showWarning(phoneNumber: String) {
        phoneNumberInput?.setText(phoneNumber)
    }

    /**
     * Lets the presenter gate the next button, which bindViews leaves disabled at first.
     */
    override fun setActionEnabled(isEnabled: Boolean) {
        nextButton?.setEnabled(isEnabled)
    }

    /**
     * Stores the recording permission string with the application context rather than the
     * activity, so the store does not hold the activity.
     */
    override fun showStatus(recordingPermission: String) {
        val activity = activity ?: return
        if (!this.isAdded) {
            return
        }
        InternalData.store.setRecordingPermissionStatus(recordingPermission, activity.applicationContext)
    }

    /**
     * Shared by both layouts. Views read with ?.apply may be missing from a layout, while the
     * others are used directly.
     */
    fun bindViews(view: View) {
        nextButton = view.findViewById<FancyButton>(R.id.next_button)?.apply {
            isEnabled = false
            setOnClickListener(NextButtonClickListener(this@apply, this@PhoneNumberInputFragment))
            UjetUtils.stylePrimaryButton(settingsManager, this)
        }

        countryCodeView = view.findViewById<TextView>(R.id.country_code)?.apply {
            UjetUtils.applyTypeface(settingsManager, this)
            setTextColor(settingsManager.primaryTextColor())
            setOnClickListener(countryCodeClickListener)
        }

        view.findViewById<ImageView>(R.id.country_code_icon).apply {
            setColorFilter(settingsManager.tintColor())
            setOnClickListener(countryCodeClickListener)
        }

        phoneNumberInput = view.findViewById<EditText>(R.id.phone_number)?.apply {
            UjetUtils.styleEditTextPrimary(settingsManager, this)
        }

        view.findViewById<View>(R.id.phone_number_under_bar).apply {
            setBackgroundColor(settingsManager.tintColor())
        }
        // Tapping the area around the input focuses it, moves the cursor to the end of the text,
        // and opens the soft keyboard.
        view.findViewById<View>(R.id.phone_number_boundary).apply {
            setOnClickListener {
                phoneNumberInput?.apply {
                    requestFocus()
                    setSelection(length())
                    val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    phoneNumberInput?.let { inputMethodManager.showSoftInput(it, 0) }
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.phone_number_layout).apply {
            setBackgroundColor(settingsManager.inputBackgroundColor())
        }
    }

    companion object {
        /**
         * Used as the key for the fragment result listener, the region picker's request key and
         * the confirmation dialog's key.
         */
        private const val TAG = "PhoneNumberInputFragment"
        /**
         * Factory holds no state, so one shared instance serves every caller.
         */
        val factory = Factory()
    }

}
