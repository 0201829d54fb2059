/*
 * Runs the in-call screen. It builds an InCallPresenter in onCreate and serves as its
 * CallScreenView, turning presenter callbacks into view changes, dialogs, toasts and moves to
 * other fragments or activities. On each resume it binds to UjetCallService only if that service
 * is already running, then starts the presenter; otherwise it tells the presenter there is no call
 * service. The service connection gives the bound service to serviceHolder, which the presenter
 * also holds, and registers the presenter as the service's event listener; unbindCallService
 * undoes both. Two flags, screenUnlockConfirm and afterHourMessagePending, survive recreation
 * through the saved-state bundle.
 */
package co.lorbemex.android.app.call.incall

import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat

import co.lorbemex.android.R
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.AppConfig
import co.lorbemex.android.app.call.deflection.CallDeflectionDialogFragment
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.common.ui.CircleImageView
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.CallDeflection
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.CallControlsImpl
import co.lorbemex.android.CallScreenActions
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallScreenView
import co.lorbemex.android.UjetBaseFragment
import co.lorbemex.android.InCallResultListener
import co.lorbemex.android.Logger
import co.lorbemex.android.InternalData
import co.lorbemex.android.ImageRequestImpl
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.DateUtils
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.ConversationController
import co.lorbemex.android.WeakBinder
import co.lorbemex.android.RequestType
import co.lorbemex.android.InCallPresenter

import java.util.Timer

/**
 * Displays a call from start to finish.
 */
open class InCallFragment @Keep constructor() : UjetBaseFragment(), CallScreenView {

    /**
     * Holds the same InCallPresenter object as presenter, typed as ConversationController. It
     * becomes the service's eventListener on connect, and unbind compares against it by identity.
     */
    private var callListener: ConversationController? = null
    /**
     * Stays null until onCreate runs with an activity attached. Every use goes through ?., so
     * clicks or lifecycle calls before then do nothing.
     */
    @JvmField
    internal var presenter: CallScreenActions? = null
    /**
     * Hidden until setCallDuration gives it a base, and hidden again by hideCallControls.
     */
    private var chronometer: Chronometer? = null

    // Header view
    private var titleView: TextView? = null

    // Content view
    private var agentNameView: TextView? = null
    private var descriptionView: TextView? = null

    private var agentAvatarView: CircleImageView? = null

    // Bottom views
    private var muteButton: Button? = null
    private var muteContainer: View? = null
    private var speakerButton: Button? = null
    private var speakerContainer: View? = null
    private var showAppContainer: View? = null
    private var cancelButton: ImageButton? = null

    /**
     * onPause cancels and clears it, so no timer outlives a pause.
     */
    internal var timer: Timer? = null

    /**
     * Set to true while a request alert from showCallState is up, which blocks a second one.
     * hideProgress clears it and dismisses the top AlertDialogFragment, and canResume reports it.
     */
    internal var screenUnlockConfirm: Boolean = false
    /**
     * showSubtitle sets it to true and nothing in this class sets it back. isCallActive returns
     * it.
     */
    internal var afterHourMessagePending: Boolean = false

    /**
     * Makes unbindCallService call unbindService only after a bindService. onResume sets it right
     * after binding, and onServiceConnected sets it again.
     */
    private var serviceBound: Boolean = false


    /**
     * @param errorType true - show notice, otherwise - show message
     */
    private var errorType = false
    /**
     * Read from the arguments with an empty-string default. Bundle.getString(key, default) also
     * returns the default when the stored value is null, so newInstance(null, null, false) yields
     * "" for both.
     */
    private var errorReason: String? = null
    private var errorMessage: String? = null

    /**
     * Set from the binder in onServiceConnected, but only when callListener exists.
     * unbindCallService clears it.
     */
    private var ujetCallService: UjetCallService? = null

    // Allows the power manager to turn off the screen when the user
    // holds the phone up to their face during a call.
    private var proximityWakeLock: PowerManager.WakeLock? = null

    /**
     * Passed to the presenter as its call-service holder, so both share one service handle. It is
     * set last on connect and nulled on unbind, and showErrorCode uses it to stop the service.
     */
    private val serviceHolder = CallControlsImpl()


    /**
     * Reads the error arguments, builds the presenter, restores the flags, creates the proximity
     * wake lock and registers for dialog results.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the three error fields keep their initial null/false values.
        arguments?.let { bundle ->
            errorReason = bundle.getString(ARGUMENT_ERROR_REASON, "")
            errorMessage = bundle.getString(ARGUMENT_ERROR_MESSAGE, "")
            errorType = bundle.getBoolean(ARGUMENT_ERROR_TYPE, false)
        }

        // Without an activity, nothing below runs. presenter, the wake lock and the result
        // listener then stay unset, and every presenter call in this class becomes a no-op.
        activity?.let { context ->
            val appState = ServiceLocator.createAppState(context)
            // The ServiceLocator results are passed by position, so InCallPresenter's parameter
            // order decides what each one becomes, whatever the local names say.
            val fieldValidator = ServiceLocator.createFragmentPresenter(context, this)

            val localRepository = LocalRepository.getInstance(context, AppConfig.INSTANCE)
            val apiManager = ServiceLocator.createMainComponent(context)
            val callServiceHolder = serviceHolder
            val executor = ServiceLocator.provideExecutor()
            val connectionFactory = ServiceLocator.createStatusClient(context)
            val menuPathFactory = ServiceLocator.createCallHistory(context)
            val getMenusUseCase = ServiceLocator.createSurveyRepository(context)
            val getSelectedMenuUseCase = ServiceLocator.createNotifier(context)

            InCallPresenter(
                appState,
                fieldValidator,
                localRepository,
                this,
                apiManager,
                callServiceHolder,
                executor,
                connectionFactory,
                menuPathFactory,
                getMenusUseCase,
                getSelectedMenuUseCase
            ).let {
                // The same presenter object fills both roles, as actions target and as service
                // event listener.
                presenter = it
                callListener = it
            }

            // A missing bundle, as on first creation, gives false for both flags. The same restore
            // runs again in onCreateView and onViewStateRestored.
            screenUnlockConfirm = savedInstanceState?.getBoolean(SAVED_SCREEN_UNLOCK_CONFIRM) ?: false
            afterHourMessagePending = savedInstanceState?.getBoolean(SAVED_AFTER_HOUR_MESSAGE_PENDING) ?: false

            val pm = ContextCompat.getSystemService(requireContext(), PowerManager::class.java)
            // pm may be null, leaving the lock null; onResume and onPause reach it only through
            // ?.. While held, a proximity lock turns the screen off when something covers the
            // proximity sensor.
            proximityWakeLock = pm?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ujet:proximityWakeLock")

            // Results posted under REQUEST_KEY on parentFragmentManager go to InCallResultListener
            // while this fragment is at least started. Both dialog kinds shown here are created
            // with REQUEST_KEY.
            parentFragmentManager.setFragmentResultListener(REQUEST_KEY, this, InCallResultListener(this))
        }
    }

    /**
     * Styles each view from settingsManager, wires the buttons to the presenter and caches view
     * references. onDestroyView drops those references.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_in_call, container, false)

        // Global background color:
        UjetUtils.applyBackground(settingsManager, view)

        // Timer
        val timerView = view.findViewById<Chronometer>(R.id.ujet_chronometer)
        timerView.typeface = settingsManager.typeface
        timerView.setTextColor(settingsManager.textColor)
        // INVISIBLE rather than GONE keeps its layout space until setCallDuration shows it.
        timerView.visibility = View.INVISIBLE

        chronometer = timerView

        // Header view
        val titleView = view.findViewById<TextView>(R.id.title)
        UjetUtils.applyTypeface(settingsManager, titleView)
        titleView.setTextColor(settingsManager.titleColor)
        this.titleView = titleView

        // Content view
        val agentName = view.findViewById<TextView>(R.id.agent_name)
        UjetUtils.applyTypeface(settingsManager, agentName)
        agentName.setTextColor(settingsManager.textColor)
        agentNameView = agentName

        val description = view.findViewById<TextView>(R.id.description)
        UjetUtils.applyTypeface(settingsManager, description)
        description.setTextColor(settingsManager.textColor)
        descriptionView = description

        agentAvatarView = view.findViewById(R.id.agent_avatar)

        // Bottom panel
        val muteButton = view.findViewById<Button>(R.id.ujet_mute_button)
        muteButton.setBackgroundResource(R.drawable.ujet_button_mute)
        // A tap on the mute button calls presenter.onCallServiceRetry.
        muteButton.setOnClickListener {
            presenter?.onCallServiceRetry()
        }
        this.muteButton = muteButton

        val muteButtonText = view.findViewById<TextView>(R.id.ujet_mute_button_text)
        UjetUtils.applyTertiaryTextColor(settingsManager, muteButtonText)

        muteContainer = view.findViewById(R.id.ujet_mute_container)

        val speakerButton = view.findViewById<Button>(R.id.ujet_speaker_button)
        speakerButton.setBackgroundResource(R.drawable.ujet_button_speaker)
        // A tap on the speaker button calls presenter.onCallServiceStateChanged.
        speakerButton.setOnClickListener {
            presenter?.onCallServiceStateChanged()
        }
        this.speakerButton = speakerButton

        val speakerButtonText = view.findViewById<TextView>(R.id.ujet_speaker_button_text)
        UjetUtils.applyTertiaryTextColor(settingsManager, speakerButtonText)

        speakerContainer = view.findViewById(R.id.ujet_speaker_container)

        val showAppButton = view.findViewById<Button>(R.id.ujet_showapp_button)
        showAppButton.setBackgroundResource(R.drawable.ujet_button_hide)
        // A tap on the show-app button calls presenter.onViewDetached.
        showAppButton.setOnClickListener {
            presenter?.onViewDetached()
        }
        val showAppButtonText = view.findViewById<TextView>(R.id.ujet_showapp_button_text)
        UjetUtils.applyTertiaryTextColor(settingsManager, showAppButtonText)

        showAppContainer = view.findViewById(R.id.ujet_showapp_container)

        val cancelButton = view.findViewById<ImageButton>(R.id.ujet_cancel_call_button)
        // A tap on the cancel button asks the presenter to end the call.
        cancelButton.setOnClickListener {
            presenter?.onEndCallClicked()
        }
        // Hidden until showRing makes it visible.
        cancelButton.visibility = View.INVISIBLE
        this.cancelButton = cancelButton

        // These flags were already restored in onCreate; restoring them here again gives the same
        // values from the same bundle.
        screenUnlockConfirm = savedInstanceState?.getBoolean(SAVED_SCREEN_UNLOCK_CONFIRM) ?: false
        afterHourMessagePending = savedInstanceState?.getBoolean(SAVED_AFTER_HOUR_MESSAGE_PENDING) ?: false

        return view
    }

    /**
     * This second unbind after onPause does nothing, because unbindCallService checks serviceBound
     * first.
     */
    override fun onDestroy() {
        unbindCallService()
        Logger.debug("Unbind UjetCallService to %s", InCallFragment::class.java.simpleName)
        super.onDestroy()
    }

    /**
     * Drops the view references so the fragment does not keep a dead view tree. Presenter
     * callbacks that arrive later hit the ?. calls and do nothing.
     */
    override fun onDestroyView() {
        chronometer = null
        titleView = null

        agentNameView = null
        descriptionView = null
        agentAvatarView = null

        muteButton = null
        muteContainer = null
        speakerButton = null
        speakerContainer = null
        showAppContainer = null
        cancelButton = null

        super.onDestroyView()
    }

    /**
     * Hides the action bar, cancels the timer, unbinds, stops the presenter and releases the wake
     * lock, undoing what onResume set up.
     */
    override fun onPause() {
        // hide the action bar
        (activity as? BaseActivity)?.supportActionBar?.hide()

        // stop timer
        timer?.cancel()
        timer = null

        // unbind the call service
        unbindCallService()
        Logger.debug("Unbind UjetCallService to %s", InCallFragment::class.java.simpleName)

        // The presenter is stopped after unbinding, when serviceHolder.service is already null.
        presenter?.stop()

        // release screen wake lock if it was acquired
        proximityWakeLock?.let { wakeLock ->
            if (wakeLock.isHeld) {
                // RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY keeps the screen off until the sensor no
                // longer reports an object, so the display does not light up against the user's
                // face.
                proximityWakeLock?.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
            }
        }

        super.onPause()
    }

    /**
     * Replays the error arguments, binds the service if it is running, starts the presenter or
     * reports no service, and then acquires the proximity wake lock.
     */
    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first one. A true errorType sends only the message as
        // a notice; otherwise message and reason go through onMessageReceived.
        if (errorType) {
            presenter?.onNoticeReceived(errorMessage)
        } else {
            presenter?.onMessageReceived(errorMessage, errorReason)
        }

        // show the action bar
        (activity as? BaseActivity)?.supportActionBar?.show()

        var bound = false
        activity?.let { context ->
            if (isAdded && UjetUtils.isServiceRunning(context, UjetCallService::class.java)) {
                val intent = Intent(context, UjetCallService::class.java)
                context.bindService(intent, serviceConnection, 0)
                // Set right after bindService, without checking its result or waiting for
                // onServiceConnected.
                serviceBound = true
                Logger.debug("Bind UjetCallService to %s", InCallFragment::class.java.simpleName)
                bound = true
            }
        }

        // Binding is asynchronous, so presenter.start runs before onServiceConnected has filled
        // serviceHolder.service.
        if (bound) {
            presenter?.start()
        } else {
            presenter?.onNoCallService()
        }

        // Wake locks count references by default. Releasing any held lock before acquiring keeps
        // the count at one, so the single release in onPause frees it.
        proximityWakeLock?.let { wakeLock ->
            if (wakeLock.isHeld) {
                proximityWakeLock?.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
            }
        }

        // Acquired without a timeout, so it stays held until onPause.
        proximityWakeLock?.acquire()
    }

    /**
     * Saves both flags so that onCreate, onCreateView and onViewStateRestored can read them back
     * after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SAVED_SCREEN_UNLOCK_CONFIRM, screenUnlockConfirm)
        outState.putBoolean(SAVED_AFTER_HOUR_MESSAGE_PENDING, afterHourMessagePending)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        screenUnlockConfirm = savedInstanceState?.getBoolean(SAVED_SCREEN_UNLOCK_CONFIRM) ?: false
        afterHourMessagePending = savedInstanceState?.getBoolean(SAVED_AFTER_HOUR_MESSAGE_PENDING) ?: false
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * The muted state controls whether titleView is shown, not the state of the mute button.
     */
    override fun setMuted(muted: Boolean) {
        titleView?.visibility = if (muted) View.VISIBLE else View.GONE
    }

    override fun setSpeakerOn(speakerOn: Boolean) {
        speakerButton?.isSelected = speakerOn
    }

    /**
     * Only the mute button's selected state follows this value.
     */
    override fun setButtonsEnabled(enabled: Boolean) {
        muteButton?.isSelected = enabled
    }

    /**
     * Chronometer shows elapsed time since base in SystemClock.elapsedRealtime terms. For example,
     * a base of elapsedRealtime() - 65000 displays 01:05 and keeps counting.
     */
    override fun setCallDuration(baseTimeMs: Long) {
        chronometer?.apply {
            base = baseTimeMs
            visibility = View.VISIBLE
            start()
        }
    }

    override fun stopCallDuration() {
        chronometer?.stop()
    }

    override fun showVoicemail() {
        titleView?.visibility = View.VISIBLE
        titleView?.setText(R.string.ujet_incall_voicemail)
        agentNameView?.visibility = View.INVISIBLE
    }

    /**
     * Fills the waiting state. It needs an attached activity; otherwise it returns without
     * changing any view.
     */
    override fun setLoading(includeScheduleCallback: Boolean) {
        val context = activity ?: return
        if (!isAdded) {
            return
        }

        // The expected-wait text appears only when no voicemail reason is stored and the
        // recording-message preference is false. In every other case title and description are
        // GONE.
        if (isVoicemailReasonUnset() && !isRecordingMessageEnabled) {
            val localRepository = LocalRepository.getInstance(context, AppConfig.INSTANCE)
            val callRepository = localRepository.callRepository

            // The expected wait time from the call repository is formatted as a duration and put
            // into the string. Parsing the HTML and then calling toString removes the markup, so
            // titleView gets plain text.
            val agentName = DateUtils.formatDuration(context, callRepository.expectedWaitTime)
            val content = HtmlCompat.fromHtml(getString(R.string.ujet_call_waiting_content, agentName), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

            titleView?.text = content
            titleView?.visibility = View.VISIBLE

            // The description appears only when the presenter asks to offer a scheduled callback.
            if (includeScheduleCallback) {
                descriptionView?.setText(R.string.ujet_call_waiting_description)
                descriptionView?.visibility = View.VISIBLE
            } else {
                descriptionView?.visibility = View.INVISIBLE
            }
        } else {
            titleView?.visibility = View.GONE
            descriptionView?.visibility = View.GONE
        }

        agentNameView?.visibility = View.INVISIBLE

        // The avatar is replaced only when settings supply a drawable. Clearing the background and
        // setting a transparent image first removes any earlier picture.
        val drawable = settingsManager.avatarDrawable
        if (drawable != null) {
            agentAvatarView?.apply {
                background = null
                setImageResource(android.R.color.transparent)
                setImageDrawable(drawable)
            }
        }
    }

    /**
     * Sets afterHourMessagePending, which isCallActive then reports, and shows an alert whose
     * result comes back under REQUEST_KEY as TYPE_ALERT_DIALOG_SUBTITLE.
     */
    override fun showSubtitle(text: String) {
        if (!isAdded) {
            return
        }
        afterHourMessagePending = true
        showAlertDialog(TYPE_ALERT_DIALOG_SUBTITLE, null, text, false)
    }

    /**
     * Finishes the task, unbinds and starts the survey activity. The start uses the finishing
     * activity as its context.
     */
    override fun showWaitingScreen() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }

        activity.finishAndRemoveTask()

        unbindCallService()

        UjetCsatActivity.start(activity)
    }

    override fun isCallActive(): Boolean {
        return afterHourMessagePending
    }

    /**
     * Unbinds, records a phone deflection with the number, and swaps in PhoneNumberInputFragment
     * after clearing the stack.
     */
    override fun showCallInfo(callCreateType: CallCreateType, phoneNumber: String) {
        unbindCallService()
        trackDeflection(KEY_CHANNEL_PHONE, phoneNumber)

        UjetUtils.clearAndReplaceFragment(this,
                PhoneNumberInputFragment.factory.newIvrInstance(callCreateType, phoneNumber, false, VALUE_DEFLECTION_TYPE_OVER_CAPACITY),
                "PhoneNumberInputFragment")
    }

    override fun showCallDeflection(menuId: Int, callDeflection: CallDeflection) {
        // Showing a DialogFragment commits a transaction, and a commit after state is saved throws
        // IllegalStateException. So the dialog is dropped, not deferred.
        if (isStateSaved) {
            return
        }

        val fragment = CallDeflectionDialogFragment()
        // The dialog gets REQUEST_KEY and REQUEST_CODE_CALL_DEFLECTION, so its choice comes back
        // through the InCallResultListener registered in onCreate.
        fragment.arguments = bundleOf(
            "args_menu_id" to menuId,
            "args_deflections" to callDeflection,
            "args_request_key" to REQUEST_KEY,
            "args_request_code" to REQUEST_CODE_CALL_DEFLECTION
        )
        fragment.show(parentFragmentManager, "CallDeflectionDialogFragment")
    }

    override fun showEndCallDialog() {
        activity?.finish()
    }

    override fun showProgress() {
        if (!isAdded) {
            return
        }

        activity?.let {
            UjetActivity.startWithNewCommState(it, true)
        }
    }

    /**
     * Does something only while a request alert from showCallState is pending. It clears the flag
     * and dismisses the top fragment only if it is an AlertDialogFragment.
     */
    override fun hideProgress() {
        if (!isAdded || !screenUnlockConfirm) {
            return
        }

        screenUnlockConfirm = false
        val fragments = parentFragmentManager.fragments

        val size = fragments.size
        if (size == 0) {
            return
        }

        // Only the last fragment in the manager's list is checked. An alert covered by another
        // fragment stays on screen, but the flag is still cleared.
        val lastFragment = fragments[size - 1]
        (lastFragment as? AlertDialogFragment)?.dismissAllowingStateLoss()
    }

    /**
     * Shows at most one request alert at a time. screenUnlockConfirm is set before the dialog
     * opens and stays true until hideProgress.
     */
    override fun showCallState(smartActionType: RequestType) {
        if (!isAdded) {
            return
        }

        if (screenUnlockConfirm) {
            return
        }

        screenUnlockConfirm = true

        var message: String

        var handled = true
        // Branches on the position of the request type in RequestType
        when (smartActionType.ordinal) {
            0 -> message = getString(R.string.ujet_push_photo_request)
            3 -> message = getString(R.string.ujet_push_screenshot_request)
            4 -> message = getString(R.string.ujet_push_text_request)
            5 -> message = getString(R.string.ujet_push_video_request)
            7 -> message = getString(R.string.ujet_push_verify)
            else -> {
                message = getString(R.string.ujet_common_unlock_phone)
                handled = false
            }
        }

        // Below API 26 a handled request gets the unlock text added after it, as "<request>.
        // <unlock>". Unhandled requests already show the unlock text alone, so it is never
        // repeated.
        if (handled && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            message = String.format("%s. %s", message, getString(R.string.ujet_common_unlock_phone))
        }

        showAlertDialog(TYPE_ALERT_DIALOG_REQUEST_CALL_STATE, null,
                message, false)
    }

    override fun showAgentName(text: String) {
        agentNameView?.text = text
        agentNameView?.visibility = View.VISIBLE
        descriptionView?.visibility = View.INVISIBLE
    }

    override fun showRing() {
        cancelButton?.visibility = View.VISIBLE
    }

    override fun showRating() {
        agentNameView?.setText(R.string.ujet_call_in_transfer)
    }

    override fun showCallControls() {
        muteContainer?.visibility = View.VISIBLE
        speakerContainer?.visibility = View.VISIBLE
        showAppContainer?.visibility = View.VISIBLE
    }

    override fun hideCallControls() {
        chronometer?.visibility = View.INVISIBLE
    }

    /**
     * Only a fragment under that tag that really is a CallDeflectionDialogFragment is dismissed.
     */
    override fun dismissDialog() {
        parentFragmentManager.findFragmentByTag("CallDeflectionDialogFragment")?.let { fragment ->
            (fragment as? CallDeflectionDialogFragment)?.dismiss()
        }
    }

    /**
     * Finishes the task, stops and unbinds the service, optionally records a voicemail deflection,
     * then starts a menu call through UjetCallService.
     */
    override fun showErrorCode(errorType: Int, reason: String) {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }

        activity.finishAndRemoveTask()

        // Runs before unbindCallService, because the unbind nulls serviceHolder.service.
        serviceHolder.service?.stopSelf()

        unbindCallService()

        // Deflection
        if (!TextUtils.isEmpty(reason)) {
            // Nothing is recorded for an empty or null reason.
            ServiceLocator.createCallController(activity).sendEvent(VALUE_DEFLECTION_TYPE, reason, KEY_CHANNEL_VOICEMAIL)
        }

        UjetCallService.startMenuCall(activity, errorType, reason)
    }

    /**
     * Unbinds, records a scheduled-call deflection and opens the time picker.
     */
    override fun showRetryDialog() {
        unbindCallService()
        trackDeflection(KEY_CHANNEL_SCHEDULED_CALL, null)

        UjetUtils.replaceFragment(this,
                ScheduleTimePickerFragment.newInstance(VALUE_DEFLECTION_TYPE_OVER_CAPACITY),
                "ScheduleTimePickerFragment")
    }

    /**
     * Unlike the two deflections above, this one does not unbind the call service before opening
     * the email screen.
     */
    override fun showDeflectionOptions() {
        trackDeflection(KEY_CHANNEL_EMAIL, null)
        UjetUtils.replaceFragment(this,
                EmailFragment.newInstance(null, VALUE_DEFLECTION_TYPE_OVER_CAPACITY),
                "EmailFragment")
    }

    override fun isEnabled(): Boolean {
        return isAdded
    }

    override fun canResume(): Boolean {
        return screenUnlockConfirm
    }

    /**
     * A verify request goes to the presenter's biometrics path. Every other request type shows
     * UjetUtils' request dialog.
     */
    override fun updateCallState(smartActionType: RequestType) {
        if (smartActionType != RequestType.VERIFY) {
            UjetUtils.showRequestDialog(this, smartActionType)
            return
        }

        presenter?.onBiometricsRequested()
    }

    override fun onCallStarted() {
        activity?.let { context ->
            UjetUtils.notifyByRingerMode(context)
        }
    }

    override fun onCallReady() {
        showTitle(getString(R.string.ujet_error_call_connect_fail_android))
    }

    /**
     * True only when the keyguard is both locked and secure. With no activity or no
     * KeyguardManager, the result is false.
     */
    override fun isCallDeflected(): Boolean {
        val keyguardManager = (activity?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)

        return (keyguardManager?.isKeyguardLocked ?: false) && keyguardManager?.isKeyguardSecure ?: false
    }

    /**
     * The formatted text loses a trailing "..."; for example "Alex and others..." becomes "Alex
     * and others".
     */
    override fun showWarning(firstAgentName: String) {
        if (!isAdded) {
            return
        }

        var text = getString(R.string.ujet_incall_multiple_callers, firstAgentName)
        if (text.endsWith("...")) {
            text = text.substring(0, text.length - 3)
        }

        agentNameView?.text = text
    }

    /**
     * Shows a long toast and leaves the title view unchanged.
     */
    override fun showTitle(text: String) {
        if (!isAdded) {
            return
        }

        activity?.let {
            Toast.makeText(it, text, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Loads the image at imageUrl into the avatar and shows the sample drawable until it arrives.
     */
    override fun showMessage(imageUrl: String) {
        val context = activity ?: return
        if (!isAdded) {
            return
        }

        val request = ImageRequestImpl.with(context).load(imageUrl).setPlaceholder(R.drawable.ujet_agent_sample)
        agentAvatarView?.let { view -> request.into(view) }
    }

    /**
     * Shows a plain error dialog. Like showCallDeflection, it skips the dialog once state is
     * saved.
     */
    override fun showPhoneNumber(message: String) {
        if (!isAdded) {
            return
        }

        if (isStateSaved) {
            return
        }

        AlertDialogFragment.newErrorInstance(message)
                .show(parentFragmentManager, "AlertDialogFragment")
    }

    /**
     * Dismisses the top fragment only when a matching fragment is on the back stack and the top
     * one passes isUjetFragment and is a BaseDialogFragment.
     */
    override fun showCallEnded() {
        if (!isAdded) {
            return
        }

        if (!UjetUtils.hasUjetFragmentInBackStack(this)) {
            return
        }

        val fragments = parentFragmentManager.fragments

        val size = fragments.size
        if (size == 0) {
            return
        }

        val lastFragment = fragments[size - 1]
        if (UjetUtils.isUjetFragment(lastFragment)) {
            (lastFragment as? BaseDialogFragment)?.dismissAllowingStateLoss()
        }
    }

    /**
     * A null message becomes "". All these dialogs report under REQUEST_KEY, with type telling the
     * listener which dialog answered.
     */
    private fun showAlertDialog(type: Int, title: String?, message: String?, canceledOnTouchOutside: Boolean) {
        AlertDialogFragment.newRequestInstance(REQUEST_KEY, type, title,
                message ?: "", canceledOnTouchOutside)
                .show(parentFragmentManager, "AlertDialogFragment")
    }

    override fun isConnected(): Boolean {
        return UjetUtils.hasUjetFragmentInBackStack(this)
    }

    /**
     * When added with an activity, it finishes the task and then unbinds. When added without an
     * activity, the elvis return skips the unbind. When not added, it only unbinds.
     */
    override fun finish() {
        if (isAdded) {
            activity?.finishAndRemoveTask() ?: return
        }

        unbindCallService()
    }

    /**
     * Returns the stored recording-permission status, or VALUE_RECORDING_NOT_ASKED when the
     * fragment is detached or has no activity.
     */
    override fun getCallerName(): String {
        return activity?.let { context ->
            if (!isAdded) {
                // This return leaves getCallerName itself, not only the let block.
                return VALUE_RECORDING_NOT_ASKED
            }

            val appContext = context.applicationContext
            InternalData.store.getRecordingPermissionStatus(appContext)
        } ?: VALUE_RECORDING_NOT_ASKED
    }

    /**
     * Records a deflection through the call controller. Nothing is recorded when the fragment is
     * detached.
     */
    private fun trackDeflection(channel: String, voiceMailReason: String?) {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }

        // An empty or null second argument sends a plain deflection event. A non-empty one, the
        // phone number passed by showCallInfo, goes through trackDeflectionToPhone.
        if (TextUtils.isEmpty(voiceMailReason)) {
            ServiceLocator.createCallController(activity).sendEvent(VALUE_DEFLECTION_TYPE, VALUE_DEFLECTION_TYPE_OVER_CAPACITY, channel)
        } else {
            ServiceLocator.createCallController(activity).trackDeflectionToPhone(VALUE_DEFLECTION_TYPE, VALUE_DEFLECTION_TYPE_OVER_CAPACITY, channel, voiceMailReason)
        }
    }

    /**
     * Reads the preference with a false default; it is also false when detached or without an
     * activity.
     */
    private val isRecordingMessageEnabled: Boolean
        get() {
            if (!isAdded) {
                return false
            }
            val context = activity ?: return false
            return InternalData.store.getPreferences(context)
                    .getBoolean(KEY_RECORDING_MESSAGE_STATUS, false)
        }

    /**
     * True only when attached and no voicemail reason string is stored; detached counts as false.
     */
    fun isVoicemailReasonUnset(): Boolean {
        if (!isAdded) {
            return false
        }
        val context = activity ?: return false
        return InternalData.store.getPreferences(context)
                .getString(KEY_VOICEMAIL_REASON, null) == null
    }

    /**
     * Can be called repeatedly; the serviceBound guard turns every call after the first into a
     * no-op until the next bind.
     */
    fun unbindCallService() {
        if (serviceBound) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered. It is caught and logged so the state below is still reset.
                activity?.unbindService(serviceConnection)
            } catch (e: RuntimeException) {
                Logger.warning(e, "Failed to unbind UjetCallService")
            }

            serviceHolder.service = null

            // Clears the service's listener only if it is still this presenter, so a listener some
            // other owner set stays in place.
            ujetCallService?.let { service ->
                val listener = callListener ?: return
                if (service.eventListener === listener) {
                    service.eventListener = null
                }
            }

            ujetCallService = null
            serviceBound = false
        }
    }

    /**
     * With no email address it just finishes. Otherwise it sends mail only when some activity
     * handles message/rfc822, and it stays open with a toast when none does.
     */
    override fun showPrompt(email: String, menuPath: String) {
        val context = activity ?: return

        if (TextUtils.isEmpty(email)) {
            finish()
        } else {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "message/rfc822"
            val info = context.packageManager.queryIntentActivities(intent, 0)
            val size = info.size

            if (size > 0) {
                // The menu path goes into the subject in square brackets; "Billing" becomes
                // "[Billing]".
                UjetUtils.sendEmail(context, email, context.getString(R.string.ujet_email_subject, String.format("[%s]", menuPath)))
                finish()
            } else {
                Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show()
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            serviceBound = true
            // The binder must be a WeakBinder whose referent is still alive. If it is not,
            // ujetCallService ends up null while serviceBound stays true.
            val serviceReference = service as? WeakBinder<*>
            ujetCallService = (serviceReference?.get() as UjetCallService?)?.let { s ->
                val listener = callListener ?: return
                s.eventListener = listener

                val audioState = s.callAudioState
                // The listener gets the service's audio state wrapped in its
                // DelegatingSessionState before any call status arrives.
                listener.setConfig(audioState.DelegatingSessionState(audioState))

                // An ongoing call is replayed through handleCallStatus, so the newly registered
                // listener catches up on a call already in progress.
                s.callManager?.ongoingCall?.let { call ->
                    s.handleCallStatus(call)
                }

                // A pending smart action from the repository is passed to the listener as well.
                LocalRepository.getInstance(s, AppConfig.INSTANCE).ongoingSmartAction?.let { smartAction ->
                    listener.isVisible(smartAction)
                }

                // Cancels the service's notification with this id while this screen is showing the
                // call.
                s.notificationController?.cancelNotification(100011)

                // serviceHolder gets the service only after the listener is wired, so the
                // presenter never sees a service that cannot reach it.
                serviceHolder.service = s
                s
            }

            Logger.debug("%s is connected with UjetCallService", this@InCallFragment.javaClass.simpleName)
        }

        // Clears the binding state and tells the presenter that no service is available any more.
        override fun onServiceDisconnected(name: ComponentName) {
            Logger.debug("%s is disconnected with UjetCallService", this@InCallFragment.javaClass.simpleName)
            unbindCallService()

            presenter?.onNoCallService()
        }
    }

    companion object {
        private const val REQUEST_KEY = "InCallFragment"
        private const val REQUEST_CODE_CALL_DEFLECTION = 1

        private const val ARGUMENT_ERROR_REASON = "error_reason"
        private const val ARGUMENT_ERROR_MESSAGE = "error_message"
        private const val ARGUMENT_ERROR_TYPE = "error_type"

        private const val SAVED_SCREEN_UNLOCK_CONFIRM = "screen_unlock_confirm"
        private const val SAVED_AFTER_HOUR_MESSAGE_PENDING = "after_hour_message_pending"

        private const val TYPE_ALERT_DIALOG_REQUEST_CALL_STATE = 2
        private const val TYPE_ALERT_DIALOG_SUBTITLE = 3

        private const val KEY_CHANNEL_PHONE = "phone"
        private const val KEY_CHANNEL_EMAIL = "email"
        private const val KEY_CHANNEL_SCHEDULED_CALL = "scheduled_call"
        private const val KEY_CHANNEL_VOICEMAIL = "voicemail"

        private const val VALUE_DEFLECTION_TYPE = "deflected"
        private const val VALUE_DEFLECTION_TYPE_OVER_CAPACITY = "over_capacity"
        private const val VALUE_RECORDING_NOT_ASKED = "recording_permission_not_asked"

        private const val KEY_RECORDING_MESSAGE_STATUS = "recording_message_status"
        private const val KEY_VOICEMAIL_REASON = "voice_mail_reason"

        /**
         * A null errorReason or errorMessage is stored as null and read back as "" in onCreate.
         */
        fun newInstance(errorReason: String?, errorMessage: String?, errorType: Boolean): InCallFragment {
            val instance = InCallFragment()
            val bundle = Bundle()
            bundle.putString(ARGUMENT_ERROR_REASON, errorReason)
            bundle.putString(ARGUMENT_ERROR_MESSAGE, errorMessage)
            bundle.putBoolean(ARGUMENT_ERROR_TYPE, errorType)
            instance.arguments = bundle
            return instance
        }
    }
}
