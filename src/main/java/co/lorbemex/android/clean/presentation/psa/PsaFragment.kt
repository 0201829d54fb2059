/*
 * Shows a list of pre-session smart actions (verification, photo, video, text, screenshot) before
 * the user is sent on to a call, chat or email channel. onCreate reads the fragment arguments into
 * fields and copies them into PsaConfigStore preferences. When there are no arguments, it restores
 * the fields from those preferences instead. It then builds the presenter and a SmartActionManager
 * that share one MediaUploader. The presenter drives the screen through the view callbacks
 * implemented here; tapping next calls setInputEnabled, which re-reads the stored channel and
 * branches into call, chat or email deflection. finishPsa clears the stored preferences and
 * pending uploads and resets SmartActionStore.
 */
package co.lorbemex.android.clean.presentation.psa

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import co.lorbemex.android.AppConfig
import co.lorbemex.android.AttachPhotosState
import co.lorbemex.android.AttachTextMessage
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.CallWaitTimeCallback
import co.lorbemex.android.ChannelType
import co.lorbemex.android.DesignUtil
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.GetSelectedMenu
import co.lorbemex.android.InternalData
import co.lorbemex.android.Logger
import co.lorbemex.android.MediaUploader
import co.lorbemex.android.NetworkMonitor
import co.lorbemex.android.PsaConfigStore
import co.lorbemex.android.CallDeflectionController as PsaFragmentPresenter
import co.lorbemex.android.PsaFragmentResultListener
import co.lorbemex.android.ConversationView as PsaFragmentView
import co.lorbemex.android.R
import co.lorbemex.android.RecordAskCallback
import co.lorbemex.android.RequestType
import co.lorbemex.android.SmartActionManager
import co.lorbemex.android.SmartActionStore
import co.lorbemex.android.SmartActionNotifier
import co.lorbemex.android.SmartActionsFactory
import co.lorbemex.android.UjetBaseFragment
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.UploadMedia
import co.lorbemex.android.VerificationCache
import co.lorbemex.android.VideoSmartAction
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import java.util.Locale
import co.lorbemex.android.ServiceLocator

/**
 * The no-argument constructor lets the fragment manager recreate the fragment; the companion
 * factories are the way to build one with arguments.
 */
class PsaFragment @Keep constructor() : UjetBaseFragment(), PsaFragmentView {
    /**
     * Like the other lateinit fields, this is assigned only inside onCreate's applicationContext
     * block; reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: PsaFragmentPresenter
    private lateinit var smartActionDelegate: SmartActionManager
    private lateinit var mediaUploader: MediaUploader
    private lateinit var channelType: ChannelType
    /**
     * Int.MIN_VALUE marks "no menu" and is also the default used by every menu_id preference read
     * in this class.
     */
    private var menuId: Int = Int.MIN_VALUE
    /**
     * Filled only from the arguments; the preference-restore path leaves it empty, and
     * showAttachments adds a subject only when it is non-empty.
     */
    private var emailTitle = ""
    private var email: String? = null
    private var voiceMailReason: String? = null
    private var deflectionType: String? = null
    private var skipEnabled: Boolean = false
    private var enabledSmartActions: ArrayList<RequestType> = ArrayList()
    /**
     * Set once the email chooser has been launched, so that the next onResume finishes the flow
     * instead of restarting the presenter.
     */
    private var emailSent = false
    /**
     * Registered in onCreate and unregistered in onDestroy; deflectToCall asks it whether the
     * device is offline.
     */
    private val sessionState = NetworkMonitor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All setup, including the lateinit assignments, happens only when an activity with an
        // application context is attached.
        activity?.applicationContext?.let {
            if (arguments != null) {
                val nonNullArguments = arguments!!
                val type = nonNullArguments.getString(PSA_CHANNEL_TYPE)
                // A missing channel argument falls back to ChannelNone, but a string that is not
                // an enum constant name makes valueOf throw IllegalArgumentException.
                channelType = type?.let {
                    ChannelType.valueOf(it)
                } ?: ChannelType.ChannelNone
                menuId = nonNullArguments.getInt("psa_menu_id", Int.MIN_VALUE)
                deflectionType = nonNullArguments.getString("psa_deflection_type")
                voiceMailReason = nonNullArguments.getString("psa_voice_mail_reason")
                emailTitle = nonNullArguments.getString("psa_email_title", "")
                email = nonNullArguments.getString("psa_email")
                skipEnabled = SmartActionStore.skipEnabled
                enabledSmartActions = SmartActionStore.enabledActions
                // The values are mirrored into preferences so that a recreated fragment without
                // arguments, and later setInputEnabled, read the same configuration; enabled
                // actions are stored as a set of enum names.
                with(PsaConfigStore.getPreferences(it).edit()) {
                    putString("channel_selected", channelType.name)
                    putInt("menu_id", menuId)
                    putString("voice_mail_reason", voiceMailReason)
                    putString("deflection_type", deflectionType)
                    putString("email", email)
                    putBoolean("skip_enabled", skipEnabled)
                    putStringSet("enbled_smart_actions", enabledSmartActions.map { it.name }.toSet())
                    apply()
                }
            } else {
                // Restores the state saved by the arguments branch; unlike that branch, emailTitle
                // is not restored here.
                channelType = ChannelType.valueOf(PsaConfigStore.getSelectedChannel(it))
                menuId = PsaConfigStore.getPreferences(it).getInt("menu_id", Int.MIN_VALUE)
                deflectionType =
                    PsaConfigStore.getPreferences(it).getString("deflection_type", null)
                voiceMailReason =
                    PsaConfigStore.getPreferences(it).getString("voice_mail_reason", null)
                email = PsaConfigStore.getPreferences(it).getString("email", null)
                skipEnabled = PsaConfigStore.getPreferences(it).getBoolean("skip_enabled", false)
                enabledSmartActions = PsaConfigStore.getEnabledSmartActions(it)
            }

            // Dependency injection
            mediaUploader = MediaUploader(ServiceLocator.createMainComponent(it), ServiceLocator.createPreferences(it))
            // Uses the activity when it is still available and falls back to the application
            // context otherwise.
            val presenterView = ServiceLocator.createFragmentPresenter(activity ?: it, this)
            val mainComponent = ServiceLocator.createMainComponent(it)
            val executor = ServiceLocator.provideExecutor()
            val recorder = ServiceLocator.createRecorder(it)
            val localRepository = LocalRepository.getInstance(it, AppConfig.INSTANCE)
            val uploadRepository = ServiceLocator.createPreferences(it)
            val ujetContext = ServiceLocator.createAppState(it)
            val notifier = ServiceLocator.createNotifier(it)
            val statusClient = ServiceLocator.createStatusClient(it)

            // Must be built after the branch above, because it takes the enabledSmartActions and
            // skipEnabled just resolved.
            presenter = PsaFragmentPresenter(
                this, presenterView, mainComponent, executor,
                recorder, localRepository, uploadRepository, ujetContext, notifier,
                statusClient, enabledSmartActions, skipEnabled
            )

            smartActionDelegate = SmartActionManager(
                it,
                ServiceLocator.createMainComponent(it),
                mediaUploader,
                presenter,
                LocalRepository.getInstance(it, AppConfig.INSTANCE)
            )
            // Paired with stopListening in onDestroy.
            smartActionDelegate.startListening()
            sessionState.register(it)
            // The request key "PSA Fragment" matches the key passed to
            // ConfirmationDialogFragment.create in confirmExit and showLoading, so those dialog
            // results are delivered to PsaFragmentResultListener.
            parentFragmentManager.setFragmentResultListener("PSA Fragment", this, PsaFragmentResultListener(this))
        }
    }

    /**
     * The presenter-side code in this class checks this before calling other view methods, so they
     * are skipped once the fragment is detached.
     */
    override fun isEnabled(): Boolean {
        return isAdded
    }

    override fun onDestroy() {
        // Drops the uploader's listener before teardown so upload callbacks no longer reach this
        // fragment.
        mediaUploader.listener = null
        smartActionDelegate.stopListening()

        sessionState.unregister()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves the exit item as the only entry, whatever the activity added.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle item selection
        return when (item.itemId) {
            // Both the exit item and the up arrow go through confirmExit; only the exit item
            // passes true, which ends by finishing the activity rather than popping the back
            // stack.
            R.id.ujet_menu_item_exit, android.R.id.home -> {
                confirmExit(item.itemId == R.id.ujet_menu_item_exit)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ujet_fragment_psa, container, false)
        UjetUtils.applyBackground(getSettingsManager(), view)

        val nextButton = view.findViewById<FancyButton>(R.id.next_button).apply {
            // Next starts disabled unless skipping is allowed; showMessage later enables it
            // through setBusy.
            if (!skipEnabled) isEnabled = false
        }
        UjetUtils.stylePrimaryButton(getSettingsManager(), nextButton)

        nextButton.setOnClickListener {
            val presenter = this@PsaFragment.presenter
            // Pressing next first clears the ongoing-PSA flag. When verification may be skipped,
            // it records "canceled" for each of the four smart actions that was not completed.
            presenter.localRepository.setOngoingPsa(false)
            if (presenter.skipVerification) {
                if (!SmartActionsFactory.getAction(VerificationCache::class.java).completed) {
                    SmartActionNotifier.saveSmartActionStatus("verification", "canceled")
                }
                if (!SmartActionsFactory.getAction(AttachPhotosState::class.java).completed) {
                    SmartActionNotifier.saveSmartActionStatus("photo", "canceled")
                }
                if (!SmartActionsFactory.getAction(VideoSmartAction::class.java).completed) {
                    SmartActionNotifier.saveSmartActionStatus("video", "canceled")
                }
                if (!SmartActionsFactory.getAction(AttachTextMessage::class.java).completed) {
                    SmartActionNotifier.saveSmartActionStatus("text", "canceled")
                }
            }
            // setInputEnabled performs the actual channel deflection, with the presenter's
            // permission flag deciding the email branch.
            if (presenter.view.isEnabled()) {
                presenter.view.setInputEnabled(presenter.hasPermission)
            }
        }

        view.findViewById<TextView>(R.id.title_view).apply {
            UjetUtils.applyTypeface(getSettingsManager(), this)
            setTextColor(getSettingsManager().titleTextColor())
        }

        view.findViewById<TextView>(R.id.description).apply {
            UjetUtils.applyTypeface(getSettingsManager(), this)
            setTextColor(getSettingsManager().getDescriptionTextColor())
        }

        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)

        return view
    }

    override fun setBusy(isBusy: Boolean) {
        // The flag becomes the button's enabled state as is; showMessage passes true once next
        // should be allowed.
        view?.findViewById<FancyButton>(R.id.next_button)?.setEnabled(isBusy)
    }

    /**
     * When any smart action has been selected, the user must confirm in a dialog whose id (1 for
     * cancel, 2 for back) isExitConfirmation recognises. With nothing selected, finishPsa runs at
     * once. The method returns true in both cases.
     */
    fun confirmExit(callCancel: Boolean): Boolean {
        if (SmartActionStore.selectedActions.size > 0) {
            val confirmationActionId =
                if (callCancel) CONFIRMATION_CALL_CANCEL
                else CONFIRMATION_BACK_BUTTON

            val title = getString(R.string.ujet_psa_end_dialog_title)
            val description = getString(R.string.ujet_psa_end_dialog_message)
            val positiveText = getString(R.string.ujet_common_yes)
            val negativeText = getString(R.string.ujet_common_no)

            ConfirmationDialogFragment.create(
                "PSA Fragment",
                confirmationActionId,
                title,
                description,
                positiveText,
                negativeText
            ).show(parentFragmentManager, "Confirmation Dialog Fragment")
        } else {
            finishPsa(callCancel)
        }
        return true
    }

    fun finishPsa(callCancel: Boolean) {
        activity?.let {
            // Check if fragment is still added to activity.
            if (!isAdded) {
                return
            }

            val applicationContext = it.applicationContext

            // Wipes every value mirrored in onCreate so the next PSA session starts from its own
            // arguments.
            PsaConfigStore.getPreferences(applicationContext).edit().clear().apply()

            presenter.localRepository.setOngoingPsa(false)
            // Cleanup.
            presenter.uploadRepository.removeByStatus(UploadMedia.MediaStatus.Selected)
            presenter.uploadRepository.removeByStatus(UploadMedia.MediaStatus.Pending)

            SmartActionStore.resetAll()
            // A cancel closes the whole activity; a back press only removes this fragment from the
            // back stack.
            if (callCancel) {
                it.finish()
            } else {
                parentFragmentManager.popBackStackImmediate()
            }
        }
    }

    /**
     * Reads the menu id and voice-mail reason from InternalData.store preferences, defaulting to
     * Int.MIN_VALUE and null, and hands them to deflectToCall.
     */
    override fun hideKeyboard() {
        activity?.let {
            // Check if fragment is still added to activity.
            if (!isAdded) {
                return
            }
            val applicationContext = it.applicationContext
            val preferences = InternalData.store.getPreferences(applicationContext)
            val menuID = preferences.getInt("menu_id", Int.MIN_VALUE)
            val voiceMailReason = preferences.getString("voice_mail_reason", null)

            deflectToCall(menuID, voiceMailReason)
        }
    }

    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity)?.let {
            // Check if fragment is still added to activity.
            if (!isAdded) {
                // Returning from the let only skips the action bar setup; the emailSent check
                // below still runs.
                return@let
            }
            it.supportActionBar?.apply {
                title = getString(R.string.ujet_common_support).uppercase(Locale.getDefault())
                setDisplayHomeAsUpEnabled(true)
            }
        }
        // Coming back from the email chooser ends the PSA as a cancel, which finishes the
        // activity.
        if (emailSent) {
            finishPsa(true)
        } else {
            presenter.start()
        }
    }

    override fun showItems(smartActionTypes: List<RequestType>) {
        // Bails out silently when the fragment has no context or view yet.
        val context: Context = this.context ?: return

        val container = view?.findViewById<LinearLayout>(R.id.smart_actions_container) ?: return
        // The container is rebuilt on each call, so repeated calls do not duplicate rows.
        container.removeAllViews()

        for ((index, action) in smartActionTypes.withIndex()) {
            // A divider goes before every row except the first, so three actions produce two
            // dividers.
            if (index > 0) {
                LayoutInflater.from(context)
                    .inflate(R.layout.ujet_psa_list_divider, container, true)
            }

            // Inflated without a parent and attached by addView at the end of the loop.
            val item = LayoutInflater.from(context).inflate(R.layout.ujet_psa_list_item, null)
            val icon = item.findViewById<ImageView>(R.id.smart_action_icon)
            val name = item.findViewById<TextView>(R.id.smart_action_name)
            name.setTextColor(
                DesignUtil.getColorOrDefault(
                    getSettingsManager().getItemTextColor(),
                    DesignUtil.getColor(activity, R.color.ujet_white)
                )
            )
            // Matched by the position of the smart action type
            val (layoutId, iconId, defaultTitle) = when (action.ordinal) {
                7 -> {
                    Triple(
                        R.id.ujet_psa_verification_layout,
                        R.drawable.ujet_psa_verification_request_icon,
                        "Verification"
                    )
                }
                0 -> {
                    Triple(
                        R.id.ujet_psa_photo_layout,
                        R.drawable.ujet_psa_photo_request_icon,
                        "Send Photo(s)"
                    )
                }
                5 -> {
                    Triple(
                        R.id.ujet_psa_video_layout,
                        R.drawable.ujet_psa_video_request_icon,
                        "Send Video(s)"
                    )
                }
                4 -> {
                    Triple(
                        R.id.ujet_psa_text_layout,
                        R.drawable.ujet_psa_text_request_icon,
                        "Send Text Input"
                    )
                }
                3 -> {
                    Triple(
                        R.id.ujet_psa_screenshot_layout,
                        R.drawable.ujet_psa_screenshot_request_icon,
                        "Send Screenshot"
                    )
                }
                else -> {
                    throw IllegalArgumentException("Invalid smart action type: $action")
                }
            }

            // Normal and pressed states each get their own drawable instance
            val drawable = this.context?.let {
                ContextCompat.getDrawable(it, iconId)?.run {
                    // With no constant state, the whole drawable becomes null.
                    val constant = this.constantState ?: return@run null
                    // Two separate instances are needed so the color filter applied to the pressed
                    // one does not also tint the normal one.
                    val current = constant.newDrawable()
                    val pressed = constant.newDrawable()

                    val style = getSettingsManager()
                    // The pressed tint follows dark mode: the dark channel icon color in dark
                    // mode, and white otherwise.
                    val tintColor = if (style.isDarkMode()) {
                        DesignUtil.getColor(
                            style.context,
                            R.color.ujet_channel_icon_color_dark
                        )
                    } else {
                        DesignUtil.getColor(
                            style.context,
                            R.color.ujet_white
                        )
                    }

                    pressed.setColorFilter(
                        PorterDuffColorFilter(
                            tintColor,
                            PorterDuff.Mode.SRC_ATOP
                        )
                    )

                    // Combines the normal and pressed drawables into one state list through
                    // DesignUtil.
                    DesignUtil.getStateListDrawable(current, pressed)
                }
            }

            icon.setImageDrawable(drawable)

            val iconDrawable = icon.drawable
            // The settings tint is then applied over the whole drawable set on the view.
            DrawableCompat.setTint(iconDrawable, getSettingsManager().iconTintColor())

            val title = SmartActionStore
                .getSmartAction(action).title

            // A title from SmartActionStore wins; the hard-coded title is used only when that is
            // null.
            name.text = title ?: defaultTitle

            // The row's id is the per-type layout id, which is how showMessage later finds the row
            // for a given action.
            item.id = layoutId
            item.setOnClickListener(SmartActionClickListener(action, this, context, container))
            container.addView(item)
        }
    }

    /**
     * Shows the ask-to-record dialog with action id 1008. Its answer comes back through the "PSA
     * Fragment" result listener.
     */
    override fun showLoading() {
        // Check if activity is still available and fragment added to activity.
        if (!isAdded || activity == null) {
            return
        }

        val activity = activity!!
        val applicationContext = activity.applicationContext

        val description = getString(
            R.string.ujet_ask_to_record_description,
            UjetUtils.getAppName(applicationContext)
        )
        // The HTML in the resource string is parsed and flattened to plain text for the dialog
        // body.
        val message = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

        val title = getString(R.string.ujet_channel_title)
        val positiveText = getString(R.string.ujet_common_yes)
        val negativeText = getString(R.string.ujet_common_no)

        ConfirmationDialogFragment.create(
            "PSA Fragment",
            CONFIRMATION_ASK_TO_RECORD,
            title,
            message,
            positiveText,
            negativeText
        ).show(parentFragmentManager, "Confirmation Dialog Fragment")
    }

    override fun showMenuUpdate(menuID: Int, voiceMailReason: String?) {
        // Check if activity is still available and fragment added to activity.
        if (!isAdded || activity == null) {
            return
        }
        // Persists the menu id and reason through InternalData.store before the record dialog is
        // shown in setInputEnabled.
        InternalData.store.saveMenuState(menuID, voiceMailReason, requireActivity().applicationContext)
    }

    fun deflectToCall(menuID: Int, voiceMailReason: String?) {
        // Check if activity is still available and fragment added to activity.
        if (!isAdded || activity == null) {
            return
        }
        // When offline, a network error is dispatched and the user stays on this screen; nothing
        // below runs.
        if (sessionState.isOffline()) {
            val errorHandler = ServiceLocator.createErrorHandler(requireActivity())
            errorHandler.dispatchError(UjetErrorCode.NETWORK_ERROR.errorCode)
        } else {
            // The "deflected" voicemail event is sent only when there is a non-empty reason.
            if (!TextUtils.isEmpty(voiceMailReason)) {
                val controller = ServiceLocator.createCallController(requireActivity())
                controller.sendEvent(
                    "deflected",
                    voiceMailReason,
                    "voicemail"
                )
            }
            val callRepository = presenter.localRepository.callRepository
            val userPreferredLanguage = presenter.localRepository.userPreferredLanguage

            // A stored wait of 0 triggers an asynchronous wait-time fetch. Otherwise the expected
            // connect time is now plus at least 30 seconds: a wait of 12 stores now + 30000 ms,
            // and a wait of 90 stores now + 90000 ms.
            val minWaitTimeInSeconds = callRepository.getExpectedWaitTime()
            if (minWaitTimeInSeconds == 0) {
                presenter.apiManager.getWaitTimes(
                    menuID,
                    userPreferredLanguage,
                    CallWaitTimeCallback(callRepository)
                )
            } else {
                callRepository.putLong("expected_connect_time", System.currentTimeMillis() +
                        maxOf(30, minWaitTimeInSeconds) * 1000L)
            }
            // Finally finishing the activity
            requireActivity().finish()
            UjetCallService.startMenuCall(requireActivity(), menuID, voiceMailReason)
        }
    }

    /**
     * Only records tracking events and does not open any mail UI. The deflection event is sent
     * only when emailTitle is non-empty, while trackEmailSelected is sent whenever the fragment is
     * attached.
     */
    fun deflectToEmail(email: String, emailTitle: String?) {
        // Check if activity is still available and fragment added to activity.
        if (!isAdded || activity == null) {
            return
        }
        if (!emailTitle.isNullOrEmpty()) {
            val controller = ServiceLocator.createCallController(requireActivity())
            controller.trackDeflectionToEmail(
                "deflected",
                email,
                emailTitle,
                "email"
            )
        }
        val controller = ServiceLocator.createCallController(requireActivity())
        controller.trackEmailSelected(email, emailTitle)
    }

    override fun setInputEnabled(enabled: Boolean) {
        val activity = activity ?: return

        if (!isAdded) {
            return
        }

        val applicationContext = activity.applicationContext

        // The channel, menu and reason are re-read from preferences rather than taken from the
        // fields, so the values saved in onCreate decide the branch.
        channelType = ChannelType.valueOf(PsaConfigStore.getSelectedChannel(applicationContext))
        menuId = PsaConfigStore.getPreferences(applicationContext).getInt("menu_id", Int.MIN_VALUE)
        voiceMailReason =
            PsaConfigStore.getPreferences(applicationContext).getString("voice_mail_reason", null)
        deflectionType =
            PsaConfigStore.getPreferences(applicationContext).getString("deflection_type", null)

        // Matched by the position of the channel type: 1 call, 2 chat, 3 email
        when (channelType.ordinal) {
            1 -> {
                val menuID = menuId

                val filterCascadeSA = presenter

                // The selected-menu lookup runs in the background with RecordAskCallback, while
                // the code below runs right away without waiting for it.
                filterCascadeSA.useCaseHandler.runOnBackground(
                        filterCascadeSA.getSelectedMenu,
                        GetSelectedMenu.GetSelectedMenuParams(filterCascadeSA.ujetContext.menuKey),
                        RecordAskCallback(filterCascadeSA)
                )

                val psaSessionView = filterCascadeSA.view
                if (psaSessionView.isEnabled()) {
                    // When recording applies, the menu is saved and the ask-to-record dialog is
                    // shown. Otherwise the permission status is stored as not asked and showMenu
                    // deflects straight to the call.
                    if (filterCascadeSA.isRecording) {
                        psaSessionView.showMenuUpdate(menuID, null)
                        psaSessionView.showLoading()
                    } else {
                        psaSessionView.showError("recording_permission_not_asked")
                        psaSessionView.showMenu(menuID, null)
                    }
                }
            }
            2 -> {
                // The menu id is copied before the activity is finished, so the chat service
                // starts with the stored menu.
                val menuId = this.menuId
                this.activity?.let { chatActivity ->
                    if (isAdded) {
                        chatActivity.finish()
                        // Launch Ujet Chat
                        UjetChatService.start(chatActivity, menuId)
                    }
                }
            }
            3 -> {
                // Nothing happens in the email branch without a non-empty address. When enabled is
                // true, the deflection is tracked and EmailFragment replaces this fragment. When
                // it is false, the uploaded media are attached to an external email.
                if (!TextUtils.isEmpty(email)) {
                    if (enabled) {
                        val email = email ?: return
                        deflectToEmail(email, deflectionType)
                        UjetUtils.replaceFragment(this, EmailFragment.newInstance(email, deflectionType), "EmailFragment")
                    } else {
                        val filterCascadeSA = presenter
                        val attachments = ArrayList<Uri>()
                        val selectedList = ArrayList<UploadMedia>()
                        // Both Selected and Pending uploads are attached, in that order.
                        selectedList.addAll(filterCascadeSA.uploadRepository.filterByStatus(UploadMedia.MediaStatus.Selected))
                        selectedList.addAll(filterCascadeSA.uploadRepository.filterByStatus(UploadMedia.MediaStatus.Pending))

                        if (!selectedList.isEmpty()) {
                            for (selectedMedia in selectedList) {
                                val media = selectedMedia.file

                                if (media != null) {
                                    // Files are shared through the app's FileProvider authority,
                                    // which is the package name plus ".ujet.fileprovider". A file
                                    // that cannot be mapped is logged and added as Uri.EMPTY.
                                    val uri = try {
                                        FileProvider.getUriForFile(
                                            activity,
                                            activity.packageName + ".ujet.fileprovider",
                                            media
                                        )
                                    } catch (e: Exception) {
                                        val name = media.name
                                        e.printStackTrace()
                                        Logger.warning("Couldn't get Uri for file $name: $e")
                                        Uri.EMPTY
                                    }
                                    attachments.add(uri)
                                    Logger.debug("File " + media.name + " exists: " + media.exists() + "  can read: " + media.canRead())
                                }
                            }
                        }

                        // The mail body is the text smart action's message, an HTML separator, and
                        // then the verified or unverified notice chosen by the verification cache.
                        filterCascadeSA.view.showAttachments(attachments, "${SmartActionsFactory.getAction(AttachTextMessage::class.java).text}<br/> <br/> ------- <br/>" +
                                if (SmartActionsFactory.getAction(VerificationCache::class.java).verified) {
                                    activity.getString(R.string.ujet_psa_email_message_verified)
                                } else {
                                    activity.getString(R.string.ujet_psa_email_message_unverified)
                                }
                            )
                    }
                }
            }
            else -> {
                // Shown for ChannelNone or any other channel without a branch above.
                Toast.makeText(
                    activity.applicationContext,
                    "Invalid channel selected and please try again",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun showMessage(
        smartActionType: RequestType,
        verificationStatus: Boolean
    ) {
        // The row for the action is found by the layout id that showItems assigned; a missing view
        // or row makes the visibility update a no-op.
        val container = view?.findViewById<View>(R.id.smart_actions_container)

        // Matched by the position of the smart action type
        val layoutId = when (smartActionType.ordinal) {
            7 -> R.id.ujet_psa_verification_layout
            0 -> R.id.ujet_psa_photo_layout
            5 -> R.id.ujet_psa_video_layout
            4 -> R.id.ujet_psa_text_layout
            3 -> R.id.ujet_psa_screenshot_layout
            else -> {
                throw IllegalArgumentException("Invalid smart action type: $smartActionType")
            }
        }

        val smartActionItem = container?.findViewById<View>(layoutId)
        val completed =
            smartActionItem?.findViewById<View>(R.id.smart_action_completed)
        // INVISIBLE rather than GONE keeps the row's layout unchanged when the check mark is
        // hidden.
        completed?.visibility = if (verificationStatus) View.VISIBLE else View.INVISIBLE

        val filterCascadeSA = presenter

        if (verificationStatus) {
            // This set is what confirmExit checks to decide whether an exit needs confirmation.
            SmartActionStore.selectedActions.add(smartActionType)
        } else {
            SmartActionStore.selectedActions.remove(smartActionType)
        }

        if (filterCascadeSA.view.isEnabled()) {
            // Next is enabled once verification may be skipped or every enabled action has been
            // selected; for example, 2 selected out of 3 enabled keeps it disabled.
            filterCascadeSA.view.setBusy(
                filterCascadeSA.skipVerification ||
                    SmartActionStore.selectedActions.size ==
                    SmartActionStore.enabledActions.size
            )
        }
    }

    override fun showNotice(title: String?, description: String?) {
        // Hard-coded English texts are used when the presenter passes null.
        view?.findViewById<TextView>(R.id.title_view)?.text = title ?: "Presession Smart Actions"
        view?.findViewById<TextView>(R.id.description)?.text = description ?: "Verify and send us necessary documents in advance while waiting."
    }

    override fun showAttachments(content: ArrayList<Uri>, mailBody: String) {
        val activity = activity ?: return
        // Does nothing when no email address was provided.
        email?.let {
            deflectToEmail(it, deflectionType)

            // The mailto selector limits which apps can handle the send intent to ones that handle
            // mailto, that is, email clients.
            val selectorIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
            }

            val email =
                Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(it))
                    // A non-empty body is sent twice: as a Spanned parsed from the HTML for
                    // EXTRA_TEXT, and raw for EXTRA_HTML_TEXT.
                    if (0 < mailBody.length) {

                        val sp = HtmlCompat.fromHtml(mailBody, 0)

                        putExtra(Intent.EXTRA_TEXT, sp)
                        putExtra(Intent.EXTRA_HTML_TEXT, mailBody)
                    }
                    // The subject wraps the title in brackets inside the subject string resource.
                    if (0 < emailTitle.length) {
                        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ujet_email_subject, "[" + emailTitle + "]"))
                    }
                    selector = selectorIntent
                }

            if (!content.isEmpty()) {
                email.putExtra(Intent.EXTRA_STREAM, content)
            }

            // When no app can handle the intent, a toast is shown and emailSent stays false.
            val canResolve = this.activity?.let {
                email.resolveActivityInfo(
                    it.packageManager,
                    0
                ) != null
            } ?: false

            if (canResolve) {
                activity.startActivity(Intent.createChooser(email, "Send email."))
                // Marks the flow so that returning to this screen finishes it in onResume.
                emailSent = true
            } else {
                Toast.makeText(
                        activity.applicationContext,
                        R.string.ujet_error_no_email_client,
                        Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun showError(recordingPermission: String) {
        // Check if activity is still available and fragment added to activity.
        if (!isAdded || activity == null) {
            return
        }
        // Stores the passed string, for example "recording_permission_not_asked", as the recording
        // permission status.
        InternalData.store.setRecordingPermissionStatus(recordingPermission, requireActivity().applicationContext)
    }

    override fun showMenu(menuID: Int, voiceMailReason: String?) {
        // Deflects straight to a call with the given menu and reason.
        deflectToCall(menuID, voiceMailReason)
    }

    /**
     * Opens the request flow for one smart action row, using the fragment's presenter and channel
     * at click time.
     */
    class SmartActionClickListener(
        private val action: RequestType,
        private val fragment: PsaFragment,
        context: Context,
        layout: LinearLayout
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val filterCascadeSA = fragment.presenter
            var requestType = action
            val channelType = fragment.channelType
            // Clicking verification after it has completed does nothing.
            if (requestType == RequestType.VERIFY && SmartActionStore
                    .getSmartAction(RequestType.VERIFY).completed
            ) {
                return
            }

            when (requestType) {
                // A completed photo or video action opens its preview request instead of a new
                // capture.
                RequestType.PHOTO -> if (SmartActionStore
                        .getSmartAction(RequestType.PHOTO).completed
                ) {
                    requestType = RequestType.PHOTO_PREVIEW
                }
                RequestType.VIDEO -> if (SmartActionStore
                        .getSmartAction(RequestType.VIDEO).completed
                ) {
                    requestType = RequestType.VIDEO_PREVIEW
                }
                else -> {
                    Logger.info("Selected smart action type is $requestType")
                }
            }

            // Every type other than verification opens a request dialog, and only while the
            // presenter's view fragment is attached. Verification starts the biometric flow
            // instead.
            if (requestType != RequestType.VERIFY) {
                (filterCascadeSA.view as? Fragment)?.let { fragment ->
                    val fragmentManager = fragment.fragmentManager
                    if (fragment.isAdded && fragmentManager != null) {
                        UjetUtils.addRequestDialog(fragmentManager, requestType, channelType)
                    }
                }
            } else {
                filterCascadeSA.biometricsVerification.startVerification()
            }
        }

    }

    companion object {

        private const val PSA_CHANNEL_TYPE = "psa_channel_type"
        /**
         * Ids 1 and 2 are the exit confirmations; 1008 is the ask-to-record dialog.
         */
        private const val CONFIRMATION_CALL_CANCEL = 1
        private const val CONFIRMATION_BACK_BUTTON = 2
        private const val CONFIRMATION_ASK_TO_RECORD = 1008

        @JvmStatic
        fun isExitConfirmation(fragment: PsaFragment, confirmationActionId: Int): Boolean {
            // Returns true only for the two exit ids, so the record dialog's 1008 is handled
            // elsewhere.
            return confirmationActionId == CONFIRMATION_CALL_CANCEL || confirmationActionId == CONFIRMATION_BACK_BUTTON
        }

        @JvmStatic
        fun newInstance(channelType: ChannelType, email: String?, deflectionType: String?) : PsaFragment {
            // Builds the email-channel variant without a title, so showAttachments adds no
            // subject.
            val fragment = PsaFragment()

            val args = Bundle()
            args.putString(PSA_CHANNEL_TYPE, channelType.name)
            args.putString("psa_email", email)
            args.putString("psa_deflection_type", deflectionType)
            fragment.arguments = args
            return fragment
        }

        /**
         * New instance creation for available channel option
         * @param channelType
         * @param menuID
         * @param menuSelections
         *
         * @return PsaFragment
         */
        fun newInstance(channelType: ChannelType, menuID: Int, menuSelections: String?) =
                PsaFragment().applyArguments {
                    // menuSelections is stored under the voice-mail reason key, which onCreate
                    // reads into voiceMailReason and later passes along when deflecting to a call.
                    putString(PSA_CHANNEL_TYPE, channelType.name)
                    putInt("psa_menu_id", menuID)
                    putString("psa_voice_mail_reason", menuSelections)
        }

        /**
         * New instance creation for available channel option
         * @param channelType
         * @param email
         * @param deflectionType
         * @param emailTitle
         *
         * @return PsaFragment
         */
        fun newEmailInstance(channelType: ChannelType, email: String?, deflectionType: String?, emailTitle: String?) =
                PsaFragment().applyArguments {
                    // The email variant that also carries the title used for the email subject.
                    putString(PSA_CHANNEL_TYPE, channelType.name)
                    putString("psa_email", email)
                    putString("psa_deflection_type", deflectionType)
                    putString("psa_email_title", emailTitle)
        }

        /**
         * Helper method to simplify instance creation and taking advantage of builder
         * @param method method is func of bundle
         */
        private fun PsaFragment.applyArguments(method: Bundle.() -> Unit) = apply {
            // A fresh bundle is filled by the builder lambda and set as the arguments; apply
            // returns the fragment, so each factory can return the call directly.
            val bundle = Bundle()
            bundle.method()
            arguments = bundle
        }
    }
}
