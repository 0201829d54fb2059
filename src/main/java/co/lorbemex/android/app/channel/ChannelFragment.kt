/*
 * Shows a support menu of contact channels as tappable rows, and serves as the view for a menu
 * presenter created in onCreate that calls back into the overridden MenuView and
 * LoadingStateInteractor methods. onResume starts the presenter, and showChannels rebuilds the
 * rows through addChannelView. Each row click hands its channel or external link back to the
 * presenter. The presenter's answers then swap in another fragment, open a link or email client,
 * start a call or chat service, or finish the activity, often after recording a deflection event
 * through a call controller. Opening an external link sets two flags and a five-minute timer,
 * which decide on the next resume whether to finish or to ask the user.
 */
package co.lorbemex.android.app.channel

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.CallChannelItem
import co.lorbemex.android.CallCreateType
import co.lorbemex.android.ChannelResultListener
import co.lorbemex.android.ChannelType
import co.lorbemex.android.ChannelWithId
import co.lorbemex.android.ChatChannel
import co.lorbemex.android.ChatScreenView
import co.lorbemex.android.DateUtils
import co.lorbemex.android.DesignUtil
import co.lorbemex.android.EmailChannel
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.GetMenus
import co.lorbemex.android.InternalData
import co.lorbemex.android.LinkFormatter
import co.lorbemex.android.LoadingStateFragment
import co.lorbemex.android.LoadingStateInteractor
import co.lorbemex.android.Logger
import co.lorbemex.android.ChannelMenuPresenter as MenuPresenter
import co.lorbemex.android.MenuView
import co.lorbemex.android.MenuPresenterImpl
import co.lorbemex.android.MessageFragment
import co.lorbemex.android.NetworkMonitor
import co.lorbemex.android.Quadruple
import co.lorbemex.android.R
import co.lorbemex.android.ResultCallback
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.UjetBaseFragment
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.VoiceCallChannel
import co.lorbemex.android.VoiceMailChannel
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLink
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Needs a public no-argument constructor because the FragmentManager recreates fragments by
 * reflection, so inputs such as fetch_menu_details travel in the arguments Bundle instead.
 */
internal class ChannelFragment @Keep constructor() : UjetBaseFragment(), MenuView, LoadingStateInteractor {

    /**
     * Header views are cached in onCreateView and cleared in onDestroyView, so they are null
     * whenever no view exists. openUrl and showMessageItem write to them only through safe calls.
     */
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    /**
     * Created in onCreate with this fragment as its view. It is started from onResume, and
     * addChannelView and scrollTo read its isOnline flag.
     */
    internal lateinit var presenter: ChatScreenView
    /**
     * Set by showConfirm after an external link launches. onResume reads and clears it together
     * with externalLinkDelayElapsed.
     */
    private var externalLinkOpened: Boolean = false
    /**
     * Becomes true when the runnable posted in showConfirm fires after REDIRECT_DELAY_MILLIS. It
     * only matters while externalLinkOpened is true.
     */
    private var externalLinkDelayElapsed: Boolean = false
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment. onResume and onDestroy drop its pending runnable.
     */
    private val handler = Handler()
    /**
     * Registered in onCreate and unregistered in onDestroy. finishCallAndDeflect asks it whether
     * the device is offline.
     */
    private val disposables = NetworkMonitor()

    /**
     * Registered in onCreate, because the Activity Result API requires registration before the
     * fragment starts. showOptions launches it.
     */
    private lateinit var permissionResultLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Finds the description text of one channel row. Rows receive their ids in addChannelView, so
     * this yields null when no view exists or when showChannels has not added that row.
     */
    private fun findChannelView(childId: Int): TextView? {
        return view?.findViewById<View>(R.id.channels_container)
            ?.findViewById<View>(childId)
            ?.findViewById(R.id.channel_description)
    }

    /**
     * Restores a menu call from stored preferences. When absent, menu_id defaults to Int.MIN_VALUE
     * and voice_mail_reason to null, and both are handed to finishCallAndDeflect.
     */
    override fun resetView() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }
        val preferences = InternalData.store.getPreferences(activity.applicationContext)
        finishCallAndDeflect(
            preferences.getInt("menu_id", Int.MIN_VALUE), preferences.getString("voice_mail_reason", null)
        )
    }

    /**
     * Asks for confirmation through a dialog created with the ChannelFragment key and request code
     * 1004, the same key the result listener in onCreate is registered under.
     */
    override fun enableSend() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }

        // The string holds HTML with the app name filled in. parseAsHtml followed by toString
        // drops the markup, so the dialog receives plain text.
        val message =
            getString(
                R.string.ujet_ask_to_record_description, UjetUtils.getAppName(activity.applicationContext)
            ).parseAsHtml().toString()

        val title = getString(R.string.ujet_channel_title)
        val ok = getString(R.string.ujet_common_yes)
        val no = getString(R.string.ujet_common_no)
        ConfirmationDialogFragment
            .create("ChannelFragment", 1004, title, message, ok, no)
            .show(parentFragmentManager, "Confirmation Dialog Fragment")
    }

    /**
     * Shows the insufficient-connectivity alert through showAlertDialog, which uses request code
     * 1000 and does nothing when the fragment is not added.
     */
    override fun hideLoading() {
        showAlertDialog(getString(R.string.ujet_error_insufficient_data_connectivity))
    }

    /**
     * Shows the menu-disabled alert, with the same request code and attachment check as
     * hideLoading.
     */
    override fun showLoading() {
        showAlertDialog(getString(R.string.ujet_menu_disabled))
    }

    /**
     * Writes a formatted wait time into the chat row's description. Nothing happens if that row is
     * absent.
     */
    override fun setCounter(value: Int) {
        findChannelView(R.id.ujet_channel_chat)
            ?.let { button -> button.text = formatWaitTime(value) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity ?: return
        val context = activity.applicationContext ?: return
        // Defaults to false both when the argument is missing and when there are no arguments at
        // all.
        val fetchMenuDetails = arguments?.getBoolean("fetch_menu_details", false) ?: false
        // The fragment is passed in three argument positions, so the presenter's callbacks land on
        // the overrides below.
        presenter =
            MenuPresenterImpl(
                AppConfig.INSTANCE,
                this,
                chatManager,
                LocalRepository.getInstance(context, AppConfig.INSTANCE),
                callManager,
                this,
                ServiceLocator.provideExecutor(), ServiceLocator.createStatusClient(context),
                ServiceLocator.createSurveyRepository(context),
                ServiceLocator.createCallHistory(context),
                ServiceLocator.createNotifier(context),
                ServiceLocator.createRecorder(context),
                ServiceLocator.createCallController(context),
                ServiceLocator.createSocketClient(context), this, fetchMenuDetails
            )
        disposables.register(context)

        // The dialogs below are created with the same ChannelFragment key. Results set under that
        // key reach ChannelResultListener once this fragment is at least started.
        parentFragmentManager.setFragmentResultListener("ChannelFragment", this, ChannelResultListener(this))

        // Initiate the contract by registering a callback now.
        permissionResultLauncher = registerForActivityResult(RequestMultiplePermissions(), ResultCallback<Any>(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        // Inflated without attaching, while the container still supplies the layout params for the
        // root view.
        val v = inflater.inflate(R.layout.ujet_fragment_channels, container, false)
        UjetUtils.applyBackground(settingsManager, v)
        // Title and description get the configured typeface and colors. Their texts can later be
        // replaced by openUrl or showMessageItem.
        titleView = v.findViewById<TextView>(R.id.title_view)?.also {
            UjetUtils.applyTypeface(settingsManager, it)
            it.setTextColor(settingsManager.titleTextColor())
            it.text = getString(R.string.ujet_channel_title)
        }
        descriptionView = v.findViewById<TextView>(R.id.description)?.also {
            UjetUtils.applyTypeface(settingsManager, it)
            it.setTextColor(settingsManager.descriptionTextColor())
            it.setText(R.string.ujet_channel_description)
        }
        // Without this call onCreateOptionsMenu is never invoked, and the exit item never appears.
        setHasOptionsMenu(true)
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the network monitor registered in onCreate and drops any pending five-minute
        // timer, so the timer cannot fire after destruction.
        disposables.unregister()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so they do not outlive the destroyed view while the fragment
        // instance itself lives on.
        titleView = null
        descriptionView = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves the exit item as the only menu entry while this fragment is
        // showing.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The exit item closes the whole hosting activity, not just this fragment.
        return if (item.itemId == R.id.ujet_menu_item_exit) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        if (activity != null && isAdded) {
            if (activity is BaseActivity) {
                val actionBar = activity.supportActionBar
                if (actionBar != null) {
                    // The support title is upper-cased using the device's default locale.
                    actionBar.title = getString(R.string.ujet_common_support).uppercase(Locale.getDefault())
                    actionBar.setDisplayHomeAsUpEnabled(true)
                }
            }
        }

        // This branch runs on return from an external link opened by showConfirm. Both flags are
        // read and reset before acting, so the following resume takes the normal path and starts
        // the presenter again.
        if (externalLinkOpened) {
            // Cancels the timer. If it has not fired yet, the flag captured on the next line stays
            // false.
            handler.removeCallbacksAndMessages(null)
            val delayElapsed = externalLinkDelayElapsed
            externalLinkOpened = false
            externalLinkDelayElapsed = false
            // If 5 minutes elapsed, finish the activity immediately
            if (delayElapsed) {
                finish()
            } else {
                // Example: coming back after one minute shows a confirmation dialog with request
                // code 1009. After six minutes the timer has fired, and the activity finishes
                // instead.
                if (isAdded) {
                    val title = getString(R.string.ujet_external_deflection_link_message)
                    val ok = getString(R.string.ujet_common_yes)
                    val no = getString(R.string.ujet_common_no)
                    ConfirmationDialogFragment
                        .create("ChannelFragment", 1009, title, null, ok, no)
                        .show(parentFragmentManager, "Confirmation Dialog Fragment")
                }
            }
        } else {
            // The presenter is started on every resume except one that follows an external link.
            presenter.start()
        }
    }

    /**
     * Replaces this screen with a LoadingStateFragment under the tag that handleMenusResponse
     * later looks up. The channel type is passed by its enum name.
     */
    override fun showMessage(channelType: ChannelType) {
        val messageFragment = LoadingStateFragment()
        val data = Bundle()
        data.putString("channel_type", channelType.name)
        messageFragment.arguments = data
        UjetUtils.replaceFragment(this, messageFragment, "LoadingStateFragment")
    }

    /**
     * Picks a description template per channel type. PSTN and regular calls share one text, and
     * null or any other type falls back to the generic text. The description argument fills the
     * template, and the result is rendered as HTML.
     */
    override fun showMessageItem(description: String?, channelType: ChannelType?) {
        val resId = when (channelType) {
            ChannelType.ChannelPstnCall -> R.string.ujet_channel_description_call
            ChannelType.ChannelChat -> R.string.ujet_channel_description_chat
            ChannelType.ChannelCall -> R.string.ujet_channel_description_call
            ChannelType.ChannelEmail -> R.string.ujet_channel_description_email
            ChannelType.ChannelVoiceMail -> R.string.ujet_channel_description_voicemail
            ChannelType.ChannelScheduleCall -> R.string.ujet_channel_description_scheduled_call
            else -> R.string.ujet_channel_description
        }
        descriptionView?.text = getString(resId, description).parseAsHtml()
    }

    override fun showMessageWithCode(channelType: ChannelType, errorCode: Int, body: String?) {
        UjetUtils.replaceFragment(this, PsaFragment.newInstance(channelType, errorCode, body), "PSA Fragment")
    }

    override fun showMessageDetails(channelType: ChannelType, email: String, category: String?, body: String?) {
        UjetUtils.replaceFragment(this, PsaFragment.newEmailInstance(channelType, email, category, body), "PSA Fragment")
    }

    /**
     * The permission results arrive in the ResultCallback registered in onCreate.
     */
    override fun showOptions(permissions: Array<String>) {
        permissionResultLauncher.launch(permissions)
    }

    override fun showRefresh() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }
        Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the no-email-client toast. Like the other toast callbacks, it is skipped when the
     * fragment is detached.
     */
    override fun showRetry() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }
        Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show()
    }

    /**
     * Looks for any activity that can handle a send intent of type message/rfc822. Returns false
     * when none match or when the fragment has no activity.
     */
    override fun isEmailClientAvailable(): Boolean {
        activity?.let { activity ->
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "message/rfc822"
            val matches = activity.packageManager.queryIntentActivities(emailIntent, 0)
            if (matches.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Records a deflection to scheduled_call only when channelId is non-empty. Because
     * trackDeflection receives null as its channel id, it takes the plain sendEvent path.
     */
    override fun showStatus(isClicked: Boolean, channelId: String?) {
        if (channelId != null && channelId.isNotEmpty()) {
            trackDeflection(channelId, "scheduled_call", null)
        }
        // When clicked, the current activity is finished and a separate time-picker activity is
        // launched. Otherwise the picker fragment replaces this one in place.
        if (isClicked) {
            val activity = activity ?: return
            if (!isAdded) {
                return
            }

            // finish only schedules the close, so the activity can still serve as the context for
            // the launch that follows.
            activity.finish()
            UjetScheduleTimePickerActivity.LAUNCHER.start(activity, channelId)
        } else {
            UjetUtils.replaceFragment(
                this, ScheduleTimePickerFragment.newInstance(channelId), "ScheduleTimePickerFragment"
            )
        }
    }

    override fun showChannels(
        enabledChannels: List<Channel>, isUjetPhoneNumberProvided: Boolean, hasDefaultEmail: Boolean,
    ) {
        val context = context ?: return
        if (!isAdded) {
            return
        }

        // The container is emptied first, so each call rebuilds the whole list rather than
        // appending to it. Disabled channels leave no row.
        view?.findViewById<LinearLayout>(R.id.channels_container)?.let {
            it.removeAllViews()
            for (channel in enabledChannels) {
                if (!channel.isEnabled) {
                    continue
                }
                // One external-links channel expands into one row per enabled link, and all of
                // those rows share the same view id.
                if (channel is ExternalDeflectionLinks) {
                    val links = channel.links
                    if (links != null) {
                        for (link in links) {
                            if (!link.enabled) {
                                continue
                            }
                            var iconResId = 0

                            // mobileIconId is treated as a file name, so the text from its first
                            // dot onward is dropped before the drawable lookup. For example,
                            // help.png becomes help, and a name with no dot is kept whole.
                            link.mobileIconId?.let { icon ->
                                val dotIndex = icon.indexOf('.')
                                val iconName = if (dotIndex >= 0) {
                                    icon.substring(0, dotIndex)
                                } else {
                                    icon
                                }
                                iconResId = resources.getIdentifier(iconName, "drawable", context.packageName)
                            }

                            // getIdentifier returns 0 for an unknown name, and iconResId also
                            // stays 0 when no icon is set. Both cases fall back to the default
                            // link icon.
                            if (iconResId == 0) {
                                iconResId = R.drawable.ujet_ic_external_deflection_links
                            }

                            val uiData = Quadruple(
                                R.id.ujet_channel_external_deflection_links, iconResId, link.displayName, link.callToAction
                            )
                            addChannelView(uiData, isUjetPhoneNumberProvided, hasDefaultEmail, null, link)
                        }
                    }
                    continue
                }

                // Each channel type maps to a row id, an icon, a title and an optional
                // description. The when branches are tested in order, so the first matching type
                // wins. An unrecognised type throws IllegalArgumentException, which stops the rest
                // of the list from being built.
                val uiData = when (channel) {
                    is EmailChannel -> {
                        val title = getString(R.string.ujet_channel_menu_email)
                        Quadruple(R.id.ujet_channel_email, R.drawable.ujet_ic_email, title, null)
                    }
                    is ChatChannel -> {
                        val title = getString(R.string.ujet_channel_menu_chat)
                        // Chat and instant-call rows start with the waiting-time text. setCounter
                        // and scrollTo later overwrite it through findChannelView.
                        val description = getString(R.string.ujet_channel_menu_waiting_time)
                        Quadruple(R.id.ujet_channel_chat, R.drawable.ujet_ic_chat, title, description)
                    }
                    is VoiceCallChannel -> {
                        val title = getString(R.string.ujet_channel_menu_instant_call)
                        val description = getString(R.string.ujet_channel_menu_waiting_time)
                        Quadruple(R.id.ujet_channel_instant_call, R.drawable.ujet_ic_call_now, title, description)
                    }
                    is CallChannelItem -> {
                        val title = getString(R.string.ujet_channel_menu_instant_call)
                        Quadruple(R.id.ujet_channel_phone_call, R.drawable.ujet_ic_call_now, title, null)
                    }
                    is ChannelWithId -> {
                        val title = getString(R.string.ujet_channel_menu_scheduled_call)
                        val description = getString(R.string.ujet_channel_menu_scheduled_call_subtitle)
                        Quadruple(R.id.ujet_channel_scheduled_call, R.drawable.ujet_ic_scheduled, title, description)
                    }
                    is VoiceMailChannel -> {
                        val title = getString(R.string.ujet_channel_menu_voicemail)
                        Quadruple(R.id.ujet_channel_voicemail, R.drawable.ujet_ic_voicemail, title, null)
                    }
                    else -> throw IllegalArgumentException("Invalid channel type: $channel")
                }
                addChannelView(uiData, isUjetPhoneNumberProvided, hasDefaultEmail, channel, null)
            }
        }
    }

    override fun showItemAt(index: Int, status: String?) {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }
        InternalData.store.saveMenuState(index, status, activity.applicationContext)
    }

    /**
     * Builds one row from uiData, whose fields are the view id, icon resource, title and
     * description. It wires the click to either the channel or the link, styles the row by state
     * and appends it to the container. Nothing is added when the fragment is detached, when the
     * container is missing, or when the id or icon is null.
     */
    private fun addChannelView(
        uiData: Quadruple<Int?, Int?, String?, String?>, isUjetPhoneNumberProvided: Boolean,
        hasDefaultEmail: Boolean, channel: Channel?, link: ExternalDeflectionLink?,
    ) {
        val context = context ?: return
        if (!isAdded) {
            return
        }
        val container = view?.findViewById<LinearLayout>(R.id.channels_container) ?: return

        // Inflated with no parent, so the row root's own layout params are dropped. The params
        // passed to addView below decide its margins.
        val channelView = LayoutInflater.from(context).inflate(R.layout.ujet_channel_list_item, null)
        val icon: ImageView = channelView.findViewById(R.id.channel_icon)
        val name = channelView.findViewById<TextView>(R.id.channel_name)
        val description = channelView.findViewById<TextView>(R.id.channel_description)

        val id: Int = uiData.first ?: return
        val drawable: Int = uiData.second ?: return
        val nameText = uiData.third
        val descriptionText = uiData.fourth

        channelView.id = id
        // A channel takes precedence over a link, and with neither the click does nothing.
        channelView.setOnClickListener {
            if (channel != null) {
                presenter.showChannel(channel)
            } else if (link != null) {
                presenter.showExternalLink(link)
            }
        }
        channelView.visibility = View.VISIBLE

        // Channel icons get two drawables built from the same constant state, so the tint on the
        // normal copy leaves the focused copy in its own colors. Link rows show their resource
        // untinted.
        if (channel != null) {
            val drawableResource = this.context?.let { ContextCompat.getDrawable(it, drawable) }
            val drawableConstantState = drawableResource?.constantState
            icon.setImageDrawable(
                if (drawableResource == null || drawableConstantState == null) {
                    null
                } else {
                    val focusDrawable = drawableConstantState.newDrawable()
                    val normalDrawable = drawableConstantState.newDrawable()
                    // The normal icon is tinted with SRC_ATOP, which recolours its opaque pixels
                    // with the dark-mode icon color or with white.
                    val normalColor = if (settingsManager.isDarkMode()) {
                        DesignUtil.getColor(settingsManager.context, R.color.ujet_channel_icon_color_dark)
                    } else {
                        DesignUtil.getColor(settingsManager.context, R.color.ujet_white)
                    }
                    normalDrawable.setColorFilter(PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP))
                    DesignUtil.getStateListDrawable(focusDrawable, normalDrawable)
                }
            )
        } else {
            icon.setImageResource(drawable)
        }

        // A null or empty title or description hides its view rather than leaving blank space.
        if (nameText == null || nameText.isEmpty()) {
            name.visibility = View.GONE
        } else {
            name.text = nameText
            name.visibility = View.VISIBLE
        }

        if (descriptionText == null || descriptionText.isEmpty()) {
            description.visibility = View.GONE
        } else {
            description.text = descriptionText
            description.visibility = View.VISIBLE
        }

        // Rows get one of three styles. When a phone number is provided without a default email,
        // every row looks disabled. A VoiceCallChannel row looks disabled and shows the
        // connectivity message when the presenter reports isOnline. Everything else is enabled.
        if (isUjetPhoneNumberProvided && !hasDefaultEmail) {
            channelView.background = createButtonBackground(true)
            // isClickable is set after setOnClickListener, because that call makes the view
            // clickable again.
            channelView.isClickable = false
            name.setTextColor(settingsManager.disabledTextColor())
            description.setTextColor(settingsManager.disabledDescriptionColor())
            val stroke = resources.getDimensionPixelSize(R.dimen.ujet_channel_button_stroke)
            val radius = settingsManager.buttonRadius()
            val borderDrawable = DesignUtil.createRoundedDrawable(
                settingsManager.disabledDescriptionColor(), settingsManager.disabledDescriptionColor(), stroke, radius
            )
            val focusColor = if (settingsManager.isDarkMode()) {
                DesignUtil.getColor(settingsManager.context, R.color.ujet_text_focus_background_dark)
            } else {
                DesignUtil.getColor(settingsManager.context, R.color.ujet_text_focus_background)
            }
            val focusDrawable = DesignUtil.createRoundedDrawable(
                focusColor, settingsManager.focusBorderColor(), stroke, radius
            )

            // Only this branch gives the description a border with a focus state. The other two
            // branches clear the description background.
            description.background = DesignUtil.getStateListDrawable(borderDrawable, focusDrawable)
        } else if (channel is VoiceCallChannel && presenter.isOnline) {
            channelView.background = createButtonBackground(true)
            channelView.isClickable = false
            name.setTextColor(settingsManager.disabledTextColor())
            // The waiting-time description is replaced here. scrollTo skips its update in the same
            // isOnline case, so this message stays.
            description.text = getString(R.string.ujet_error_insufficient_data_connectivity)
            description.setTextColor(settingsManager.disabledTextColor())
            description.background = null
        } else {
            channelView.background = createButtonBackground(false)
            channelView.isClickable = true
            name.setTextColor(
                DesignUtil.createColorStateList(
                    settingsManager.primaryColor(), DesignUtil.getColor(activity, R.color.ujet_white)
                )
            )
            description.setTextColor(settingsManager.descriptionTextColor())
            description.background = null
        }

        // Add margin
        val params = container.layoutParams as FrameLayout.LayoutParams
        // The cast requires the container's own params to be FrameLayout params. That same object,
        // with a 30-pixel bottom margin, is modified and reused for every row.
        params.setMargins(0, 0, 0, 30)

        container.addView(channelView, params)
    }

    /**
     * With a channel id the deflection goes through trackDeflectionToPhone. Without one, a plain
     * deflected event is sent from one destination to the other.
     */
    private fun trackDeflection(from: String?, to: String?, channelId: String?) {
        val context = activity ?: return
        if (!isAdded) {
            return
        }

        if (channelId != null) {
            ServiceLocator.createCallController(context).trackDeflectionToPhone("deflected", from, to, channelId)
        } else {
            ServiceLocator.createCallController(context).sendEvent("deflected", from, to)
        }
    }

    /**
     * Opens the url in whatever app handles it and then finishes the activity. If no app handles
     * it, a toast is shown and the screen stays open. requireActivity throws if this runs while
     * detached.
     */
    override fun showLink(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireActivity().applicationContext, R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show()
            Logger.info("Invalid url configured in menu redirect")
            return
        }
        finish()
    }

    override fun showLinkWithTitle(title: String?, message: String?) {
        UjetUtils.replaceFragmentAfterPop(this, MessageFragment.newInstance(title, message), "MessageFragment")
    }

    /**
     * Tracks the email choice before this screen is replaced with the email fragment.
     */
    override fun showTitledText(email: String, message: String?) {
        deflectToEmail(email, message)
        UjetUtils.replaceFragment(this, EmailFragment.newInstance(email, message), "EmailFragment")
    }

    /**
     * Hands off straight to an email client, with the name in brackets as the subject tag. A null
     * name formats as [null].
     */
    override fun showTitledDetails(email: String, name: String?, message: String?) {
        val context = activity ?: return
        deflectToEmail(email, message)
        val tag = String.format("[%s]", name)
        val subject = getString(R.string.ujet_email_subject, tag)
        UjetUtils.sendEmail(context, email, subject)
    }

    /**
     * Callers pass the email address as channelId. The deflection event is sent only for a
     * non-empty message, while the email-selected event is sent whenever the fragment is attached.
     */
    private fun deflectToEmail(channelId: String?, message: String?) {
        val context = activity ?: return
        if (!isAdded) {
            return
        }

        if (message != null && message.isNotEmpty()) {
            ServiceLocator.createCallController(context).trackDeflectionToEmail("deflected", channelId, message, "email")
        }
        ServiceLocator.createCallController(context).trackEmailSelected(channelId, message)
    }

    /**
     * A null message becomes an empty string. The dialog reports under the ChannelFragment key
     * with request code 1000.
     */
    fun showAlertDialog(message: String?) {
        if (!isAdded) {
            return
        }

        AlertDialogFragment.newRequestInstance("ChannelFragment", 1000, null, message ?: "", true)
            .show(parentFragmentManager, "AlertDialogFragment")
    }

    /**
     * Both phone variants record a deflection with the message as the source and phone as the
     * target. This one always passes false for hideCloseable and uses replaceFragmentAfterPop.
     * showChannelWithFlag passes the caller's flag and uses replaceFragment.
     */
    override fun showChannel(callCreateType: CallCreateType, channelId: String?, message: String?) {
        trackDeflection(message, "phone", channelId)
        UjetUtils.replaceFragmentAfterPop(
            this, PhoneNumberInputFragment.factory.newIvrInstance(callCreateType, channelId, false, message),
            "PhoneNumberInputFragment"
        )
    }

    override fun showChannelWithFlag(
        callCreateType: CallCreateType, channelId: String?, hideCloseable: Boolean, message: String?,
    ) {
        trackDeflection(message, "phone", channelId)
        UjetUtils.replaceFragment(
            this, PhoneNumberInputFragment.factory.newIvrInstance(callCreateType, channelId, hideCloseable, message),
            "PhoneNumberInputFragment"
        )
    }

    /**
     * Closes the activity, then starts the chat service with the error code, using the finishing
     * activity as its context.
     */
    override fun showErrorCode(errorCode: Int) {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }
        activity.finish()

        UjetChatService.start(activity, errorCode)
    }

    override fun showErrorMessage(errorCode: Int, channelId: String?) {
        finishCallAndDeflect(errorCode, channelId)
    }

    /**
     * Shared by showErrorMessage and resetView. When the monitor reports offline, a network error
     * is dispatched and the activity stays open. Otherwise the activity is finished, a voicemail
     * deflection event is sent for a non-empty channelId, and a menu call is started with the
     * given code and id.
     */
    private fun finishCallAndDeflect(errorCode: Int, channelId: String?) {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }

        // Report a network error instead of starting the call
        if (disposables.isOffline()) {
            // The method returns before finish, so the menu stays on screen while offline.
            ServiceLocator.createErrorHandler(activity).dispatchError(UjetErrorCode.NETWORK_ERROR.errorCode)
            return
        }

        activity.finish()
        if (channelId != null && channelId.isNotEmpty()) {
            ServiceLocator.createCallController(activity).sendEvent("deflected", channelId, "voicemail")
        }
        UjetCallService.startMenuCall(activity, errorCode, channelId)
    }

    /**
     * Reports the presenter-facing enabled state as whether the fragment is currently added.
     */
    override fun isEnabled(): Boolean {
        return isAdded
    }

    /**
     * Returns true when detached. Inside a UjetActivity the activity's voipAvailability decides,
     * with true as the fallback when it is null. Any other activity type gives false, so a host
     * that is not a UjetActivity always yields false.
     */
    override fun isWithinLimit(duration: Double): Boolean {
        val activity = this.activity ?: return true
        if (!isAdded) {
            return true
        }

        return if (activity is UjetActivity) {
            activity.voipAvailability?.isTestAllowed(duration) ?: true
        } else false
    }

    /**
     * A null title or customUrl leaves that view unchanged. customUrl is tested in order as link
     * markup, then as a bare web URL, and otherwise is shown as plain text.
     */
    override fun openUrl(title: String?, customUrl: String?) {
        val context = activity ?: return
        if (!isAdded) {
            return
        }

        if (title != null) {
            titleView?.text = title
        }
        if (customUrl != null) {
            if (LinkFormatter.instance.hasLinkMarkup(customUrl)) {
                val text = LinkFormatter.instance.linkify(
                    customUrl, context.applicationContext, "after_hours"
                )
                descriptionView?.text = text
                descriptionView?.isClickable = true
                // LinkMovementMethod is what lets links inside the spanned text respond to taps.
                descriptionView?.movementMethod = LinkMovementMethod.getInstance()
            } else if (UjetUtils.isWebUrl(customUrl)) {
                descriptionView?.let { text ->
                    UjetUtils.linkifyText(text, customUrl, "after_hours")
                }
            } else {
                descriptionView?.text = customUrl
            }
        }
    }

    override fun showEmptyState() {
        val c = activity ?: return
        if (!isAdded) {
            return
        }

        Toast.makeText(
            c, R.string.ujet_error_ujet_audio_permission_denied_android, Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Pops the top back-stack entry of the parent fragment manager.
     */
    override fun clearInput() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Persists the recording permission status, and does nothing when the fragment is detached.
     */
    override fun showText(recordingPermission: String) {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }
        InternalData.store.setRecordingPermissionStatus(recordingPermission, activity.applicationContext)
    }

    /**
     * Writes a formatted wait time into the instant-call row, unless presenter.isOnline is true.
     */
    override fun scrollTo(anchorId: Int) {
        if (presenter.isOnline) {
            return
        }

        findChannelView(R.id.ujet_channel_instant_call)?.let { button ->
            button.text = formatWaitTime(anchorId)
        }
    }

    /**
     * Forwards a menu response to the LoadingStateFragment added by showMessage, found by its tag.
     * Without such a fragment the response is dropped. The cast throws if that fragment's
     * presenter is not a MenuPresenter.
     */
    override fun handleMenusResponse(response: GetMenus.GetMenusResponseValues) {
        val menuFragment = parentFragmentManager.findFragmentByTag("LoadingStateFragment") as LoadingStateFragment?
        menuFragment?.let {
            val menuPresenter = it.presenter as MenuPresenter
            menuPresenter.onMenuLoaded(response)
        }
    }

    /**
     * Negative values give the template with an empty duration, and zero or more are formatted by
     * DateUtils. The result goes through parseAsHtml and toString to remove the markup. For
     * example, -1 yields the waiting-time text with its placeholder left empty.
     */
    private fun formatWaitTime(waitTime: Int): String {
        val time = if (waitTime >= 0) {
            val readableWaitTime = DateUtils.formatDuration(activity, waitTime)
            getString(R.string.ujet_channel_menu_waiting_time, readableWaitTime)
        } else {
            getString(R.string.ujet_channel_menu_waiting_time, "")
        }
        return time.parseAsHtml().toString()
    }

    /**
     * Closes the hosting activity, but only while the fragment is attached.
     */
    override fun finish() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }
        activity.finish()
    }

    /**
     * Returns a state list of a base background and a hover background filled with the primary
     * color. Passing true gives a base whose fill and border both use the disabled color, or the
     * dark focus color in dark mode. Passing false uses the configured button colors.
     */
    private fun createButtonBackground(isEnabled: Boolean): StateListDrawable {
        val radius = resources.getDimensionPixelSize(R.dimen.ujet_channel_button_stroke)
        val buttonRadius = settingsManager.buttonRadius()

        val baseDrawable = if (isEnabled) {
            DesignUtil.createRoundedDrawable(
                if (settingsManager.isDarkMode()) DesignUtil.getColor(
                    settingsManager.context, R.color.ujet_text_focus_background_dark
                )
                else DesignUtil.getColor(settingsManager.context, R.color.ujet_disabled_background),
                if (settingsManager.isDarkMode()) DesignUtil.getColor(
                    settingsManager.context, R.color.ujet_text_focus_background_dark
                )
                else DesignUtil.getColor(settingsManager.context, R.color.ujet_disabled_background),
                radius,
                buttonRadius
            )
        } else {
            DesignUtil.createRoundedDrawable(
                settingsManager.buttonBackgroundColor(),
                settingsManager.buttonBorderColor(),
                radius,
                buttonRadius
            )
        }
        val hoverDrawable = DesignUtil.createRoundedDrawable(
            settingsManager.primaryColor(),
            settingsManager.buttonBorderColor(),
            radius,
            buttonRadius
        )
        return DesignUtil.getStateListDrawable(baseDrawable, hoverDrawable)
    }

    /**
     * The link is tracked before launch, so the event is sent even when no app can open it. On
     * success, the opened flag and a five-minute timer set up the decision that onResume makes.
     */
    override fun showConfirm(url: String, message: String?) {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            ServiceLocator.createCallController(activity)
                .trackExternalLink(url, message)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity.applicationContext, R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show()
            Logger.info("Invalid url configured in external deflection link")
            return
        }
        externalLinkOpened = true
        handler.postDelayed({ externalLinkDelayElapsed = true }, REDIRECT_DELAY_MILLIS)
    }

    /**
     * Restarts the screen. The current intent is captured, the activity is finished, and the same
     * intent is started again through the fragment.
     */
    override fun disableInput() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }
        val intent = activity.intent
        activity.finish()
        startActivity(intent)
    }

    companion object {
        /**
         * Five minutes, or 300000 ms. After this long away on an external link, coming back closes
         * the activity instead of asking.
         */
        val REDIRECT_DELAY_MILLIS: Long = TimeUnit.MINUTES.toMillis(5L)
    }
}
