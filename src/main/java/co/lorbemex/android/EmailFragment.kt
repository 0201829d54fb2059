/*
 * Runs an email contact form where the user enters a name, an email address and a message and can
 * attach up to five items shown as thumbnails. An EmailPresenter is built in onCreate and makes
 * the decisions. The fragment forwards user events to it: text changes, focus loss, send clicks
 * and menu items. The presenter calls back through the EmailView overrides to toggle warnings,
 * progress, attachment slots and result dialogs. View fields exist only between onCreateView and
 * onDestroyView, while presenter and connectionMonitor last from onCreate to onDestroy. That is
 * why every view access uses a safe call.
 */
package co.lorbemex.android

import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.clean.presentation.email.EmailAlertDialogFragment
import co.lorbemex.android.clean.presentation.media.source.MediaSourceDialogFragment
import co.lorbemex.android.common.ui.AutoResizeTextView
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.service.UjetChatService

import java.util.Locale

class EmailFragment: UjetBaseFragment(), EmailView {

    /**
     * Registered in onCreate only when an activity is present and unregistered in onDestroy.
     * SendClickListener reads isOffline on every tap to decide between an error dialog and a real
     * send.
     */
    @JvmField
    val connectionMonitor = NetworkMonitor()

    // Views and layouts
    @JvmField
    var instructionMessageView: AutoResizeTextView? = null
    @JvmField
    var maxLengthWarning: TextView? = null
    @JvmField
    var emailWarning: TextView? = null
    @JvmField
    var messageWarning: TextView? = null
    @JvmField
    var sizeLimitText: TextView? = null
    @JvmField
    var attachmentText: TextView? = null
    @JvmField
    var attachmentMissingWarning: TextView? = null
    @JvmField
    var sendButton: FancyButton? = null
    @JvmField
    var nameEditText: EditText? = null
    @JvmField
    var emailEditText: EditText? = null
    @JvmField
    var messageEditText: EditText? = null
    @JvmField
    var attachmentAddImage: ImageView? = null
    /**
     * Holds five slots in the fixed order attachment_1 to attachment_5. The array index is matched
     * against presenter.currentStep in refreshAttachments, so the order decides which slots fill
     * first.
     */
    @JvmField
    var attachmentLayouts: Array<RelativeLayout>? = null
    /**
     * Stays null if onCreate ran without an activity. Every call goes through a safe call, so user
     * events are silently dropped in that case.
     */
    @JvmField
    var presenter: EmailPresenter? = null
    @JvmField
    var customerEmail: String? = null
    @JvmField
    var emailDeflectionType: String? = null

    /**
     * Arguments must be read before the presenter is built, because customerEmail and
     * emailDeflectionType are passed into its constructor. Reading them afterwards would leave the
     * presenter with nulls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            emailDeflectionType = arguments?.getString("email_deflection_type")
            customerEmail = arguments?.getString("customer_email")
        }

        val context = activity
        if (context != null) {
            presenter = EmailPresenter(
                ServiceLocator.createAppState(context),
                this,
                ServiceLocator.provideExecutor(),
                ServiceLocator.createNotifier(context),
                ServiceLocator.createCallHistory(context),
                ServiceLocator.createSurveyRepository(context),
                ServiceLocator.createCallSession(context),
                ServiceLocator.createAnalytics(context),
                ServiceLocator.createPreferences(context),
                LocalRepository.getInstance(context, AppConfig.INSTANCE),
                EmailSendTask(ApiClientProvider.getInstance(ServiceLocator.createMainComponent(context))),
                ServiceLocator.createCallController(context),
                customerEmail,
                emailDeflectionType
            )
            connectionMonitor.register(context)
            // Results are registered with this fragment as lifecycle owner under the string
            // "EmailFragment". That is the same string the dialogs created below get as their
            // first argument.
            parentFragmentManager.setFragmentResultListener("EmailFragment", this, EmailFragmentResultListener(this))
        }
    }

    /**
     * Looks up, stores and styles every view. It disables the send button until the presenter
     * enables it, sizes the attachment slots from the screen metrics and fills them at the end.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.ujet_fragment_email, container, false)

        // Styling
        view.setBackgroundColor(settingsManager.backgroundColor())
        val endUserName = view.findViewById<TextView>(R.id.end_user_name)
        endUserName.setTextColor(settingsManager.primaryTextColor())
        val optionalName = view.findViewById<TextView>(R.id.optional_text)
        optionalName.setTextColor(settingsManager.secondaryTextColor())
        nameEditText = view.findViewById(R.id.name_edit_text)
        nameEditText?.let {
            // Each field gets its own drawable from createInputBackground, so the three fields do
            // not share state.
            it.background = createInputBackground()
            it.setTextColor(settingsManager.secondaryTextColor())
            it.setHintTextColor(settingsManager.hintTextColor())
        }
        val endUserEmail = view.findViewById<TextView>(R.id.end_user_email)
        endUserEmail.setTextColor(settingsManager.primaryTextColor())
        emailEditText = view.findViewById(R.id.email_edit_text)
        emailEditText?.let {
            it.background = createInputBackground()
            it.setTextColor(settingsManager.secondaryTextColor())
            it.setHintTextColor(settingsManager.hintTextColor())
            // When the email field loses focus, its current text goes to presenter.showMessage.
            it.onFocusChangeListener = EmailFocusChangeListener(it, this)
        }
        emailWarning = view.findViewById(R.id.email_edit_text_warning)
        val messageTextView = view.findViewById<TextView>(R.id.message_text_view)
        messageTextView.setTextColor(settingsManager.primaryTextColor())
        instructionMessageView = view.findViewById<AutoResizeTextView?>(R.id.instruction_message)?.apply {
            visibility = View.GONE
            setTextColor(settingsManager.secondaryTextColor())
        }
        messageEditText = view.findViewById<EditText>(R.id.message_edit_text)?.apply {
            background = createInputBackground()
            setTextColor(settingsManager.secondaryTextColor())
            setHintTextColor(settingsManager.hintTextColor())

            // Only onTextChanged acts. It passes the whole current text, not the changed range, to
            // presenter.showTitle on every edit.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // no-op
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // no-op
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    presenter?.showTitle(s.toString())
                }
            })
            
            // Replaces any earlier focus listener on the message field. Losing focus calls
            // presenter.hideLoading.
            setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    presenter?.hideLoading()
                }
            }

            // Prefills the message from the AttachTextMessage smart action. TextUtils.isEmpty
            // skips both null and empty text.
            val attachTextMessage = SmartActionsFactory.getAction(AttachTextMessage::class.java)
            val text = attachTextMessage.text
            if (!TextUtils.isEmpty(text)) {
                // Posted to the view's queue so the text is set later on the UI thread. Because
                // setText fires the TextWatcher above, the presenter also receives the prefilled
                // text.
                post(SetTextRunnable(this, text))
            }
        }
        messageWarning = view.findViewById(R.id.message_edit_text_warning)
        maxLengthWarning = view.findViewById<TextView?>(R.id.max_length_warning)?.apply {
            setTextColor(settingsManager.warningTextColor())
            visibility = View.GONE
        }
        attachmentText = view.findViewById<TextView>(R.id.attachment_text_view)?.apply {
            setTextColor(settingsManager.primaryTextColor())
        }
        sizeLimitText = view.findViewById<TextView>(R.id.size_limit_text)?.apply {
            setTextColor(settingsManager.secondaryTextColor())
        }
        attachmentMissingWarning = view.findViewById<TextView>(R.id.attachment_missing_warning)?.apply {
            visibility = View.GONE
        }
        // The button starts disabled. Only setSendEnabled or hideSendProgress turn it back on.
        sendButton = view.findViewById<FancyButton>(R.id.send_button)?.apply {
            setText(getString(R.string.ujet_common_send))
            UjetUtils.stylePrimaryButton(settingsManager, this)
            isEnabled = false
            setOnClickListener(SendClickListener(this, this@EmailFragment))
        }
        // Attachment views with add button
        attachmentLayouts = arrayOf(
            view.findViewById<RelativeLayout>(R.id.attachment_1),
            view.findViewById<RelativeLayout>(R.id.attachment_2),
            view.findViewById<RelativeLayout>(R.id.attachment_3),
            view.findViewById<RelativeLayout>(R.id.attachment_4),
            view.findViewById<RelativeLayout>(R.id.attachment_5)
        )
        // The add slot reuses the attachment layout. Its image is set to screen width / 3.5, for
        // example 1080 / 3.5 = 308.57, truncated to 308 px. The send button is stretched to the
        // full screen width, and both steps are skipped when the fragment is detached.
        val attachmentAddLayout = view.findViewById<RelativeLayout>(R.id.attachment_add)
        attachmentAddLayout.let {
            attachmentAddImage = it.findViewById<ImageView>(R.id.imageView)?.apply {
                if (getDisplayMetrics() != null) {
                    val layoutParams = layoutParams
                    layoutParams.width = ((getDisplayMetrics()?.widthPixels ?: 0) / 3.5).toInt()

                    sendButton?.let {
                        it.layoutParams.run {
                            if (this != null) {
                                width = getDisplayMetrics()!!.widthPixels
                            }
                        }
                    }

                    requestLayout()
                }
                // Tapping the add image calls presenter.showRetry.
                setOnClickListener {
                    presenter?.showRetry()
                }
            }
            // The add slot has no item to remove, so its remove button is hidden.
            it.findViewById<ImageButton>(R.id.removeButton).apply {
                visibility = View.GONE
            }
        }
        setHasOptionsMenu(true)
        // Sets the title only when the host is a BaseActivity with a support action bar,
        // uppercased using the default locale.
        if (activity != null && isAdded) {
            val appCompatActivity = activity as BaseActivity?
            val actionBar = appCompatActivity?.supportActionBar
            if (actionBar != null) {
                actionBar.title = getString(R.string.ujet_channel_menu_email).uppercase(Locale.getDefault())
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }

        // Runs after attachmentLayouts is assigned, so a recreated view immediately reflects the
        // presenter's attachment state.
        refreshAttachments()

        return view
    }


    /**
     * Drops every view reference so the presenter's later callbacks become no-ops instead of
     * touching a destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        instructionMessageView = null
        maxLengthWarning = null
        attachmentMissingWarning = null
        emailWarning = null
        messageWarning = null
        sizeLimitText = null
        attachmentText = null
        sendButton = null
        nameEditText = null
        emailEditText = null
        messageEditText = null
        attachmentAddImage = null
        attachmentLayouts = null
    }

    /**
     * Sizes every slot's image. Height is (screen height / 3.5) truncated, then halved, for
     * example 2340 / 3.5 = 668, then 334. Width is screen width / 3.5. Slots with an index below
     * presenter.currentStep load the thumbnail of the matching item and get a remove handler. A
     * slot whose item is null keeps its previous visibility. The remaining slots are hidden, and
     * all of them are hidden when the presenter is null.
     */
    override fun refreshAttachments() {
        attachmentLayouts?.run {
            var idx = 0
            for (layout in this) {
                val imageView = layout.findViewById<ImageView>(R.id.imageView)
                val removeButton = layout.findViewById<ImageButton>(R.id.removeButton)
                val displayMetrics = getDisplayMetrics()
                if (displayMetrics != null) {
                    imageView.layoutParams.height = (displayMetrics.heightPixels / 3.5).toInt() / 2
                    imageView.layoutParams.width = (displayMetrics.widthPixels / 3.5).toInt()
                    imageView.requestLayout()
                }
                if (idx < (presenter?.currentStep ?: 0)) {
                    val it = presenter?.getMenuItem(idx)
                    if (it != null) {
                        val thumbnail = it.thumbnailFilename
                        val imageRequest = ImageRequestImpl.with(activity).load(thumbnail).setCropped(false)
                        imageRequest.into(imageView)
                        removeButton.setOnClickListener(LocalIdClickListener(it, this@EmailFragment))
                        layout.visibility = View.VISIBLE
                    }
                } else {
                    layout.visibility = View.GONE
                }
                idx++
            }
        }
    }

    /**
     * Returns true for the exit and home items after forwarding them to the presenter. Any other
     * item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ujet_menu_item_exit -> {
                presenter?.showError()
            }
            android.R.id.home -> {
                presenter?.clearView()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu so that it holds only what ujet_menu_exit defines.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so presenter.start may run several times per
        // instance.
        presenter?.start()
    }

    /**
     * Unregisters the monitor before the final presenter call.
     */
    override fun onDestroy() {
        super.onDestroy()
        connectionMonitor.unregister()

        presenter?.showLoading()
    }

    override fun hideMaxLengthWarning() {
        maxLengthWarning?.visibility = View.GONE
    }

    override fun showInstructionMessage(instructionMessage: String) {
        instructionMessageView?.text = instructionMessage
        instructionMessageView?.visibility = View.VISIBLE
    }

    /**
     * The enabled state and the indicator always change together, so a send cannot be started
     * twice while one is in progress.
     */
    override fun showSendProgress() {
        sendButton?.isEnabled = false
        sendButton?.setIndicatorVisible(true)
    }

    override fun hideSendProgress() {
        sendButton?.isEnabled = true
        sendButton?.setIndicatorVisible(false)
    }

    override fun stopChatService() {
        Logger.debug("Stopping potentially ongoing chats")
        // Does nothing when the fragment has no context.
        context?.stopService(Intent(context, UjetChatService::class.java))
    }

    /**
     * Nothing is emitted when no event listener is registered.
     */
    override fun notifyEmailClicked(eventData: HashMap<String, Any>) {
        with (UjetSessionTracker.getInstance()) {
            UjetInternal.getUjetEventListener()?.onEvent(UjetEventType.EmailClicked, eventData)
        }
    }

    override fun notifyEmailSubmitted(eventData: HashMap<String, Any>) {
        with (UjetSessionTracker.getInstance()) {
            UjetInternal.getUjetEventListener()?.onEvent(UjetEventType.EmailSubmitted, eventData)
        }
    }

    override fun openMediaSourceDialog() {
        UjetUtils.showDialog(this, MediaSourceDialogFragment.newInstance("EmailFragment", 101), "MediaSourceDialogFragment")
    }

    /**
     * Starts the satisfaction activity only while attached, so a late presenter callback cannot
     * launch it from a detached fragment.
     */
    override fun openCsatScreen() {
        activity?.let {
            if (isAdded) {
                UjetCsatActivity.start(it)
            }
        }
    }

    override fun finish() {
        activity?.finish()
    }

    override fun setSendEnabled(enabled: Boolean) {
        sendButton?.isEnabled = enabled
    }

    /**
     * Toggles attachmentMissingWarning, and only while attached.
     */
    override fun setAttachmentsVisible(visible: Boolean) {
        if (activity != null && isAdded) {
            attachmentMissingWarning?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun setAttachmentAddVisible(visible: Boolean) {
        attachmentAddImage?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns false for a missing view or empty text. Whitespace-only text counts as text.
     */
    override fun hasMessageText(): Boolean {
        return !messageEditText?.text.isNullOrEmpty()
    }

    override fun setEndUserName(endUserName: String) {
        nameEditText?.setText(endUserName)
    }

    override fun setEndUserEmail(endUserEmailId: String) {
        emailEditText?.setText(endUserEmailId)
    }

    /**
     * Fills the ujet_text_limit format with both numbers as strings, for example current 510 and
     * max 500, then shows the warning.
     */
    override fun showMessageLimit(current: Int, max: Int) {
        val text = String.format(
            getString(R.string.ujet_text_limit),
            current.toString(),
            max.toString()
        )
        maxLengthWarning?.text = text
        maxLengthWarning?.visibility = View.VISIBLE
    }

    /**
     * Returns early when detached or after state is saved, because showing a fragment dialog after
     * onSaveInstanceState throws IllegalStateException.
     */
    override fun showResultDialog(dismissAlert: Boolean, sent: Boolean) {
        if (!isAdded || isStateSaved) return

        val title: String?
        val message: String
        val requestCode: Int

        // dismissAlert wins over sent. Request codes are 100 for dismiss, 102 for sent and 0 for
        // failure, and 101 is used by the media source dialog. Only a successful send resets
        // SmartActionStore.
        when {
            dismissAlert -> {
                title = getString(R.string.ujet_email_dismiss_alert_title)
                message = getString(R.string.ujet_email_dismiss_alert_message)
                requestCode = 100
            }
            sent -> {
                title = null
                message = getString(R.string.ujet_email_sent_message)
                requestCode = 102
                SmartActionStore.resetAll()
            }
            else -> {
                title = getString(R.string.ujet_email_sending_error_title)
                message = getString(R.string.ujet_email_sending_error_message)
                requestCode = 0
            }
        }
        val dialog = EmailAlertDialogFragment.newInstance("EmailFragment", requestCode, title, message, dismissAlert, sent)
        dialog.show(parentFragmentManager, "EmailAlertDialogFragment")
    }

    /**
     * Either closes the whole activity or pops only this fragment's back stack entry.
     */
    override fun dismissScreen(finishActivity: Boolean) {
        if (finishActivity) {
            activity?.finish()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * The title gets " (count / 5)" appended, so count 2 gives "... (2 / 5)". For the size line,
     * count 5 reports totalSize and counts 1 to 4 report remainingSize, each followed by " MB".
     * Zero or less shows the plain size limit string. Doubles print through toString, so 3.5
     * becomes "3.5".
     */
    override fun updateAttachmentInfo(remainingSize: Double, totalSize: Double, count: Int) {
        attachmentText?.let {
            val titleString = getString(R.string.ujet_email_attachments_title) + " (%1\$s / 5)"
            val titleText = String.format(titleString, count.toString())
            it.text = titleText
        }
        if (count > 0) {
            if (count == 5) {
                sizeLimitText?.let {
                    val descString = getString(R.string.ujet_email_attachments_description) + " MB"
                    val descText = String.format(descString, totalSize.toString())
                    it.text = descText
                }
            } else {
                sizeLimitText?.let {
                    val descString = getString(R.string.ujet_email_attachments_remaining_description) + " MB"
                    val descText = String.format(descString, remainingSize.toString())
                    it.text = descText
                }
            }
        } else {
            sizeLimitText?.let {
                val descString = getString(R.string.ujet_email_size_limit)
                val descText = String.format(descString)
                it.text = descText
            }
        }
    }

    /**
     * The message is chosen by whether the field is empty. Visibility is decided separately by
     * presenter.hasPermission on the same text, so the warning shows when the presenter is null.
     */
    override fun updateEmailWarning() {
        if (TextUtils.isEmpty(emailEditText?.text.toString())) {
            emailWarning?.text = getString(R.string.ujet_email_email_input_error_empty)
        } else {
            emailWarning?.text = getString(R.string.ujet_email_email_input_error_invalid)
        }

        emailWarning?.visibility =
            if (presenter?.hasPermission(emailEditText?.text.toString()) == true) View.GONE
            else View.VISIBLE
    }

    /**
     * An empty message shows its warning and anchors the attachment title below it. Otherwise the
     * title anchors below the max length warning. If the chosen anchor view is null, the `?:
     * return` leaves the layout rule unchanged.
     */
    override fun updateMessageLayout() {
        if (TextUtils.isEmpty(messageEditText?.text.toString())) {
            messageWarning?.visibility = View.VISIBLE
            (attachmentText?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.BELOW, messageWarning?.id ?: return)
        } else {
            messageWarning?.visibility = View.GONE
            (attachmentText?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.BELOW, maxLengthWarning?.id ?: return)
        }
    }

    override fun isViewAttached(): Boolean {
        return isAdded
    }

    /**
     * Returns null when detached. Otherwise it returns a new DisplayMetrics filled from the
     * default display. If the window manager or display is unavailable, the metrics stay at their
     * zero defaults, which makes the size calculations above produce 0.
     */
    fun getDisplayMetrics(): DisplayMetrics? {
        if (activity == null || !isAdded) {
            return null
        }
        val displayMetrics = DisplayMetrics()
        activity?.run {
            val display = windowManager?.defaultDisplay
            display?.getMetrics(displayMetrics)
        }
        return displayMetrics
    }

    /**
     * Builds two rounded rectangles with the same border and stroke: the base one uses the
     * background colour, and the focused one uses the dark or light focus colour chosen by
     * isDarkMode. DesignUtil.getStateListDrawable combines them into the field background.
     */
    fun createInputBackground(): StateListDrawable {
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.ujet_channel_button_stroke)
        with((settingsManager)) {
            val cornerRadius = cornerRadius()
            val baseDrawable = DesignUtil.createRectangle(backgroundColor(), buttonBorderColor(), strokeWidth, cornerRadius)
            val darkable = isDarkMode()

            val focusColor =
                if (darkable) DesignUtil.getColor(context, R.color.ujet_text_focus_background_dark)
                else DesignUtil.getColor(context, R.color.ujet_text_focus_background)
            val focusDrawable = DesignUtil.createRectangle(focusColor, buttonBorderColor(), strokeWidth, cornerRadius)

            return DesignUtil.getStateListDrawable(baseDrawable, focusDrawable)
        }
    }

    companion object Factory {
        /**
         * Null values are stored as they are and read back as null in onCreate, which passes them
         * to the presenter unchanged.
         */
        fun newInstance(customerEmail: String?, emailDeflectionType: String?): EmailFragment {
            return EmailFragment().apply {
                arguments = Bundle().apply {
                    putString("customer_email", customerEmail)
                    putString("email_deflection_type", emailDeflectionType)
                }
            }
        }
    }

    /**
     * Holds the email field and the fragment. On focus loss it sends the field's current text to
     * the presenter.
     */
    class EmailFocusChangeListener(private val text: EditText, private val fragment: EmailFragment): View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (!hasFocus) {
                fragment.presenter?.showMessage(text.text.toString())
            }
        }
    }

    /**
     * When offline, it shows an error dialog with request code 0, but only if the fragment is
     * attached and its state is not saved. Otherwise it calls presenter.showCallDetails with the
     * email, message and name texts in that order. Nothing happens if the presenter or the
     * button's context is missing.
     */
    class SendClickListener(private val button: FancyButton, private val fragment: EmailFragment): View.OnClickListener {
        override fun onClick(v: View) {
            if (fragment.connectionMonitor.isOffline()) {
                val message = fragment.getString(R.string.ujet_call_network_connection_lost)

                if (fragment.isAdded && !fragment.isStateSaved) {
                    EmailAlertDialogFragment.newInstance("EmailFragment", 0, fragment.getString(R.string.ujet_common_error), message, false, false)
                        .show(fragment.parentFragmentManager, "EmailAlertDialogFragment")
                }
            } else {
                fragment.presenter?.let { presenter ->
                    button.context?.let { context ->
                        presenter.showCallDetails(context, fragment.emailEditText?.text.toString(), fragment.messageEditText?.text.toString(), fragment.nameEditText?.text.toString())
                    }
                }
            }
        }
    }

    /**
     * Lets setText run later through View.post with the text captured when it was created.
     */
    class SetTextRunnable(private val editText: EditText, private val textToSet: String): Runnable {
        override fun run() {
            editText.setText(textToSet)
        }
    }
}
