/*
 * Builds and drives the chat screen. onCreate assembles a ChatFragmentPresenter from
 * ServiceLocator parts and keeps it both as presenter and as chatListener; onCreateView inflates
 * the message list, status header, input field and footer. onResume binds to UjetChatService only
 * when that service is already running, then starts the presenter, and otherwise asks the
 * presenter to exit. When the binder arrives, serviceConnection gives the presenter to the service
 * as its chat view and replays the chat state, any ongoing smart action and any escalation
 * requested before the connection. The presenter then drives the screen through the overridden
 * view methods, and the service-facing overrides act on the bound service and return false when it
 * is absent.
 */
package co.lorbemex.android.app.chat

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.database.DataSetObserver
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager

import co.lorbemex.android.AbstractCallSession
import co.lorbemex.android.ActionButton
import co.lorbemex.android.AfterHoursView
import co.lorbemex.android.AppConfig
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseChatMessage
import co.lorbemex.android.RequestType
import co.lorbemex.android.HttpMethod
import co.lorbemex.android.QueueChatCallback
import co.lorbemex.android.EscalationRequest
import co.lorbemex.android.DesignUtil
import co.lorbemex.android.ChatFragmentView
import co.lorbemex.android.ChatAdapter
import co.lorbemex.android.ChatDialogClickListener
import co.lorbemex.android.ChatDismissView
import co.lorbemex.android.ChatFragmentController
import co.lorbemex.android.ChatFragmentResultListener
import co.lorbemex.android.ChatMessageProvider
import co.lorbemex.android.ChatFragmentPresenter
import co.lorbemex.android.ChatRestartClickListener
import co.lorbemex.android.ChatServiceInteractor
import co.lorbemex.android.AssignmentStatus
import co.lorbemex.android.ChatStatusView
import co.lorbemex.android.ChatTimeoutView
import co.lorbemex.android.ChatServiceListener
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.EmptyHttpCallback
import co.lorbemex.android.Escalation
import co.lorbemex.android.HttpRequest
import co.lorbemex.android.ImageLoader
import co.lorbemex.android.JsonConverter
import co.lorbemex.android.LinkFormatter
import co.lorbemex.android.Logger
import co.lorbemex.android.BaseMediaMessage
import co.lorbemex.android.QuickReplyMessage
import co.lorbemex.android.R
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.TextMessage
import co.lorbemex.android.TypingIndicatorView
import co.lorbemex.android.UjetBaseFragment
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.UjetSessionTracker
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.UploadMedia
import co.lorbemex.android.WeakBinder
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.activity.UjetMediaPreviewActivity
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.common.ui.ProgressBar
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.service.UjetChatService

import com.google.android.material.button.MaterialButton

import java.util.Date

/**
 * Chat screen. It builds the message list, the input footer and the extra footer views, binds to
 * UjetChatService while resumed, and passes user actions to the presenter. The presenter calls
 * back through the ChatFragmentView and ChatServiceInteractor overrides below.
 */
class ChatFragment @Keep constructor() : UjetBaseFragment(), ChatFragmentView, ChatAdapter.ChatActionListener,
    ChatServiceInteractor {

    /**
     * Set in onCreate. If onCreate returned early for lack of an activity it stays null, and every
     * presenter call in this class is then skipped.
     */
    var presenter: ChatFragmentController? = null

    /**
     * The same presenter object seen as ChatServiceListener. serviceConnection installs it as the
     * service's chatView, and unbindChatService removes it again.
     */
    var chatListener: ChatServiceListener? = null

    /**
     * Shown and hidden by setMuted. Its spinner is tinted in onCreateView.
     */
    var progressBar: ProgressBar? = null
    var listView: ListView? = null
    /**
     * Created in onCreateView and kept until onDestroy, so it outlives the view references that
     * onDestroyView clears.
     */
    var adapter: ChatAdapter? = null
    var headerView: ChatStatusView? = null

    /**
     * The footer's layout height, read once in onCreateView. setBackEnabled(true) restores it
     * after setBackEnabled(false) has set the height to 0.
     */
    var footerHeight = 0
    var footerContainer: LinearLayout? = null
    /**
     * Holds the five quick-reply buttons. updateQuickReplies fills it and shows or hides it.
     */
    var quickReplyButtons: View? = null
    var messageEditText: EditText? = null
    var photoButton: ImageButton? = null
    var escalateButton: ImageButton? = null

    /**
     * This field and the three below are list footers created on demand. Each is null while its
     * footer is not in the list, and the show/hide methods use that to avoid adding a footer
     * twice.
     */
    var restartChatView: AfterHoursView? = null
    var restartView: ChatTimeoutView? = null
    var resumeChatView: ChatDismissView? = null
    var overcapacityView: TypingIndicatorView? = null

    /**
     * Applied to the first menu item each time the menu is inflated. setHoldEnabled changes it and
     * then invalidates the menu so the new value takes effect.
     */
    var menuItemEnabled: Boolean = false

    // UjetChatService
    var serviceBound = false
    /**
     * Non-null only after onServiceConnected has resolved the binder. unbindChatService sets it
     * back to null.
     */
    var chatService: UjetChatService? = null

    // SharedPreferences
    var preferences: SharedPreferences? = null

    /**
     * List position N maps to quick-reply action N. With five ids, updateQuickReplies shows at
     * most the first five actions of a message.
     */
    val quickReplyButtonIds = listOf(
            R.id.quick_reply_button_1,
            R.id.quick_reply_button_2,
            R.id.quick_reply_button_3,
            R.id.quick_reply_button_4,
            R.id.quick_reply_button_5
    )

    /**
     * These two fields come from the arguments set by newInstance. onResume uses them to report
     * the error or to set the status text.
     */
    var errorType: Boolean = false
    var errorMessage: String = ""

    // -1 means no escalation is waiting for the chat service
    var pendingEscalationId: Int = -1

    /**
     * Reads the arguments, builds the presenter and registers the result listener. Every later
     * lifecycle step relies on the presenter created here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to an empty message and a non-fatal error type.
        errorMessage = arguments?.getString("error_message") ?: ""
        errorType = arguments?.getBoolean("error_type") ?: false

        // Without an activity the method ends here and no presenter is created.
        val activity = activity ?: return

        val ujetContext = chatManager
        val biometrics = ServiceLocator.createFragmentPresenter(activity, this)
        val localRepository = LocalRepository.getInstance(
            activity, AppConfig.INSTANCE)
        val useCaseHandler = ServiceLocator.provideExecutor()
        val getCompany = ServiceLocator.createStatusClient(activity)
        val getMenu = ServiceLocator.createMessageSender(activity)
        val getSelectedMenuId = ServiceLocator.createSettingsStore(activity)
        val presenter = ChatFragmentPresenter(
                this,
                ujetContext,
                biometrics,
            localRepository,
                this,
                useCaseHandler,
                getCompany,
                getMenu,
                getSelectedMenuId
        )
        // Both fields point at the same presenter instance.
        this.presenter = presenter
        chatListener = presenter

        // Results sent under the "ChatFragment" key reach ChatFragmentResultListener. These
        // include the alert dialogs that setSwitchChecked and showAlertDialog create with request
        // codes 1 and 2.
        parentFragmentManager.setFragmentResultListener("ChatFragment",
            this, ChatFragmentResultListener(this))
    }

    /**
     * Clears the menu before inflating so repeated calls do not stack items. The first item's
     * enabled state follows menuItemEnabled.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()

        inflater.inflate(R.menu.ujet_menu_chat, menu)

        val menuItem = menu.getItem(0)
        menuItem.isEnabled = menuItemEnabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Without an activity no view is created.
        var activity = activity ?: return null

        // A private preferences file that lasts across views. It holds the values read and removed
        // under input_text and chat_status_text.
        preferences = activity.applicationContext.getSharedPreferences(
            "co.lorbemex.android.preferences.chat", Context.MODE_PRIVATE)

        val rootView = inflater.inflate(R.layout.ujet_fragment_chat, container, false)
        val style = getSettingsManager()

        rootView.setBackgroundColor(style.backgroundColor())

        progressBar = rootView.findViewById(R.id.progressBar)
        progressBar!!.indeterminateDrawable.setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(-1, BlendModeCompat.SRC_IN))

        // Starts with an empty status. It becomes the list header at the end of the listView setup
        // below.
        headerView = ChatStatusView(activity, getSettingsManager(), "")

        photoButton = rootView.findViewById(R.id.photo_button)
        photoButton!!.setBackgroundColor(style.secondaryBackgroundColor())
        DrawableCompat.setTint(photoButton!!.drawable, style.iconTintColor())

        // Photos disabled in AppConfig hide the button entirely, so it takes no space in the
        // footer.
        photoButton!!.visibility = if (AppConfig.INSTANCE.isPhotoDisabled) {
            View.GONE
        } else {
            View.VISIBLE
        }

        photoButton!!.setOnClickListener {
            presenter?.onPhotoRequested()
        }

        adapter = ChatAdapter(activity, style).apply {
            listener = this@ChatFragment
        }

        listView = rootView.findViewById<ListView>(R.id.message_list_view).apply {
            adapter = this@ChatFragment.adapter
            // List positions count header rows, so the header count is subtracted to get the
            // adapter index. With one header, tapping position 0 (the header) gives -1 and is
            // ignored, and position 3 maps to adapter item 2.
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val adapterIndex = position - (listView?.headerViewsCount ?: 0)
                if (adapterIndex < 0) {
                    return@OnItemClickListener
                }

                this@ChatFragment.adapter?.getItem(adapterIndex)?.let {
                    presenter?.onMediaMessageClicked(it)
                }
            }
            addHeaderView(headerView)
        }

        escalateButton = rootView.findViewById(R.id.escalate_button)
        escalateButton!!.setBackgroundColor(style.secondaryBackgroundColor())
        DrawableCompat.setTint(escalateButton!!.drawable, style.iconTintColor())
        // Opens a yes/no confirmation. Only the positive button, through ChatDialogClickListener,
        // goes further.
        escalateButton!!.setOnClickListener {
            showEscalationDialog(this)
        }

        messageEditText = rootView.findViewById<EditText>(R.id.message_edit_text).apply {
            setTextColor(if (style.isDarkMode()) {
                DesignUtil.getColor(style.context, R.color.ujet_text_tertiary_dark)
            } else {
                DesignUtil.getColor(style.context, R.color.ujet_text_tertiary_light)
            })
            this.setHintTextColor(style.hintTextColor())
            this.setBackgroundColor(style.backgroundColor())
            // Every edit that leaves the field non-empty calls presenter.onSendClicked. The
            // setText("") done after sending produces an empty text and triggers nothing.
            this.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    if (s.toString() == "") {
                        // no-op
                    } else {
                        presenter?.onSendClicked()
                    }
                }
            })
            // A single-line field turns Enter into an editor action instead of a newline, which
            // ChatEditorActionListener handles.
            this.setSingleLine()
            setImeActionLabel("Send", KeyEvent.KEYCODE_ENTER)
            setOnEditorActionListener(ChatEditorActionListener(this, this@ChatFragment))
        }

        footerContainer = rootView.findViewById(R.id.footer_container)
        // The footer height must be saved here, before the setBackEnabled(false) call below sets
        // it to 0. If it were read afterwards, 0 would be saved and the footer could never be
        // expanded again.
        footerContainer?.let { container ->
            container.findViewById<View>(R.id.footer).setBackgroundColor(style.secondaryBackgroundColor())

            footerHeight = container.layoutParams.height
            quickReplyButtons = container.findViewById(R.id.footer_quick_reply_buttons)
        }

        // Any change or invalidation of the adapter's data re-checks the last message, so quick
        // replies follow new messages.
        adapter?.registerDataSetObserver(object : DataSetObserver() {

            override fun onChanged() {
                onAdapterChanged(this@ChatFragment)
            }

            override fun onInvalidated() {
                onAdapterChanged(this@ChatFragment)
            }
        })
        // Starting state: footer collapsed and input hidden, menu item disabled, photo button
        // disabled. They stay that way until the presenter enables them.
        setBackEnabled(false)
        setHasOptionsMenu(true)
        setHoldEnabled(false)
        setButtonEnabled(false)

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // A fatal error goes to onChatUnavailable. Otherwise the message, which may be empty,
        // becomes the status text.
        if (errorType) {
            presenter?.onChatUnavailable(errorMessage)
        } else {
            chatListener?.updateStatusText(errorMessage)
        }

        var isChatServiceStarted = false
        activity?.let { activity ->
            if (isAdded && UjetUtils.isServiceRunning(activity, UjetChatService::class.java)) {
                // Flags 0 means the bind does not create the service. Together with the running
                // check, this only attaches to an existing service.
                activity.bindService(Intent(activity, UjetChatService::class.java), serviceConnection, 0)
                // The flag is set as soon as the bind call is made, before the connection arrives,
                // so onPause still unbinds if onServiceConnected never ran.
                serviceBound = true
                Logger.debug("Bind UjetChatService to %s", ChatFragment::class.java.simpleName)
                isChatServiceStarted = true
            }
        }

        // No running service means the presenter takes the exit path instead of starting.
        if (isChatServiceStarted) {
            presenter?.start()
        } else {
            presenter?.onExitClicked()
        }
    }

    /**
     * The service is released before presenter.stop, so the presenter stops after it has been
     * detached as the service's chat view.
     */
    override fun onPause() {
        unbindChatService()

        Logger.debug("Unbind UjetChatService to %s", ChatFragment::class.java.simpleName)

        presenter?.stop()
        super.onPause()
    }

    /**
     * Drops view references so the stale layout is not retained. With footerContainer null,
     * setBackEnabled does nothing until the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        progressBar = null
        listView = null
        headerView = null

        footerContainer = null
        messageEditText = null
        photoButton = null
        escalateButton = null
        restartChatView = null
        restartView = null
        resumeChatView = null
        overcapacityView = null
    }

    /**
     * Detaches the adapter from its message source so the source no longer calls it, then
     * refreshes the adapter with no source before dropping it.
     */
    override fun onDestroy() {
        super.onDestroy()

        adapter?.let {
            it.messageSource?.setListener(null)
            it.messageSource = null
            it.start()
            it.notifyDataSetChanged()
        }
        adapter = null
    }

    /**
     * Ending the chat needs confirmation in a dialog. Cancel does nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ujet_menu_item_end_chat) {
            val alertDialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.ujet_chat_end_dialog)
                    .setTitle(R.string.ujet_chat_end)
                    .setPositiveButton(R.string.ujet_common_end) { _, _ ->
                        presenter?.onEndChatClicked()
                    }
                    .setNegativeButton(R.string.ujet_common_cancel, null)
            alertDialog.create().show()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Reports enabled whenever the fragment is attached, whether or not it is resumed.
     */
    override fun isEnabled(): Boolean {
        return isAdded
    }

    fun isActive(): Boolean {
        return isAdded && isResumed
    }

    /**
     * INVISIBLE keeps the spinner's space in the layout when it is hidden.
     */
    override fun setMuted(muted: Boolean) {
        progressBar?.visibility = if (muted) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * The method returns early unless the fragment is attached. Otherwise it stores the flag and
     * invalidates the menu, so onCreateOptionsMenu applies it to the first item.
     */
    override fun setHoldEnabled(enabled: Boolean) {
        if (isAdded.not()) {
            return
        }

        menuItemEnabled = enabled
        activity?.invalidateOptionsMenu()
    }

    /**
     * An empty subtitle hides the header but keeps its row. Any other value is rendered as
     * legacy-mode HTML in the status text.
     */
    override fun setSubtitle(subtitle: String) {
        headerView?.let { view ->
            if (subtitle.isEmpty()) {
                view.visibility = View.INVISIBLE
            } else {
                view.visibility = View.VISIBLE
                view.statusText.text = HtmlCompat.fromHtml(subtitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    override fun onRefresh() {
        presenter?.onEndChatClicked()
    }

    /**
     * Enabling adds a TypingIndicatorView footer once, and further enables are ignored while it
     * exists. Disabling removes it, or returns if there is none.
     */
    override fun setSpeakerEnabled(enabled: Boolean) {
        if (isAdded.not()) {
            return
        }

        if (enabled) {
            val activity = activity ?: return
            if (overcapacityView != null) return

            overcapacityView = TypingIndicatorView(activity, getSettingsManager())
            // A non-selectable footer does not react to list item clicks.
            listView?.addFooterView(overcapacityView, null, false)
        } else {
            listView?.removeFooterView(overcapacityView ?: return)
            overcapacityView = null
        }
    }

    /**
     * Opens the media preview screen with the argument under the "video" extra.
     */
    override fun setHint(phoneNumber: String) {
        if (isAdded.not()) {
            return
        }

        activity?.let { activity ->
            startActivity(Intent(activity, UjetMediaPreviewActivity::class.java).apply {
                putExtra("video", phoneNumber)
            })
        }
    }

    /**
     * Both branches show the same text. The checked case goes through showAlertDialog with request
     * code 1, and the unchecked case uses request code 2 directly. Both send their result to the
     * "ChatFragment" listener.
     */
    override fun setSwitchChecked(checked: Boolean) {
        if (checked) {
            showAlertDialog(getString(R.string.ujet_message_chat_deflection_overcapacity))
        } else {
            val message = getString(R.string.ujet_message_chat_deflection_overcapacity)
            // Showing a DialogFragment after state is saved would throw IllegalStateException, so
            // the dialog is skipped then.
            if (isAdded && !isStateSaved) {
                AlertDialogFragment.newErrorWithRequestInstance(message, "ChatFragment", 2)
                        .show(parentFragmentManager, "AlertDialogFragment")
            }
        }
    }

    /**
     * Shows or fully removes the escalate button.
     */
    override fun setCameraEnabled(enabled: Boolean) {
        escalateButton?.visibility = if (enabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setConnectedTitle(agentName: String) {
        if (isAdded.not()) {
            return
        }

        // The title is set only when the host is a BaseActivity with an action bar.
        val activity = activity as? BaseActivity ?: return

        activity.supportActionBar?.title = getString(R.string.ujet_chat_title_connected, agentName)
    }

    /**
     * Enabling adds a ChatTimeoutView footer once, with its restart button wired to
     * ChatRestartClickListener. Disabling removes it if present.
     */
    override fun setVideoEnabled(enabled: Boolean) {
        if (isAdded.not()) {
            return
        }

        if (enabled) {
            activity?.let { activity ->
                if (restartView == null) {
                    restartView = ChatTimeoutView(activity, getSettingsManager()).also {
                        it.findViewById<FancyButton>(R.id.restart_button)
                                ?.setOnClickListener(ChatRestartClickListener(this))
                    }
                    listView?.addFooterView(restartView, null, false)
                }
            }
        } else {
            listView?.removeFooterView(restartView ?: return)
            restartView = null
        }
    }

    /**
     * The method returns early unless the fragment is attached. Otherwise it enables or disables
     * the photo button.
     */
    override fun setButtonEnabled(enabled: Boolean) {
        if (isAdded.not()) {
            return
        }

        photoButton?.isEnabled = enabled
    }

    /**
     * Opens the media preview screen with the argument under the "photo" extra.
     */
    override fun showPhoneNumber(phoneNumber: String) {
        if (isAdded.not()) {
            return
        }

        activity?.let { activity ->
            startActivity(Intent(activity, UjetMediaPreviewActivity::class.java).apply {
                putExtra("photo", phoneNumber)
            })
        }
    }

    /**
     * The host activity is finished first and then used to start the CSAT screen. When true, the
     * screen opens as a new task brought to the front with new_comm_state. When false, it goes
     * through UjetCsatActivity.start.
     */
    override fun setCaptionVisible(visible: Boolean) {
        val activity = activity ?: return

        if (isAdded.not()) {
            return
        }

        activity.finish()

        when (visible) {
            true -> activity.startActivity(Intent(activity, UjetCsatActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra("new_comm_state", true)
            })
            false -> UjetCsatActivity.start(activity)
        }
    }

    /**
     * Connects the adapter and the message source both ways: the adapter reads from dataSource,
     * and dataSource reports to the adapter. hideLoading and onDestroy undo this.
     */
    override fun showMenu(dataSource: ChatMessageProvider) {
        adapter?.let {
            it.messageSource = dataSource
            dataSource.setListener(it)
            it.start()
            it.notifyDataSetChanged()
        }
    }

    /**
     * Shown as a toast through showError.
     */
    override fun showAllControls() {
        showError(getString(R.string.ujet_error_chat_connect_fail_android))
    }

    /**
     * Removes the input_text entry. getAgentName reads that same key.
     */
    override fun hideKeyboard() {
        preferences?.edit()?.remove("input_text")?.apply()
    }

    override fun clearSearch() {
        showAlertDialog(getString(R.string.ujet_message_chat_deflection_overcapacity))
    }

    override fun getAgentName(): String? {
        return preferences?.getString("input_text", null)
    }

    /**
     * setStatusText writes chat_status_text, getCallerId reads it and showProgress removes it.
     */
    override fun setStatusText(statusText: String) {
        preferences?.edit()?.putString("chat_status_text", statusText)?.apply()
    }

    override fun getCallerId(): String? {
        return preferences?.getString("chat_status_text", null)
    }

    /**
     * Ignores the flag and only refreshes the list.
     */
    override fun setLoading(enabled: Boolean) {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Collapses the footer by setting its height to 0, or restores the saved height. Assigning
     * layoutParams again makes the new height take effect.
     */
    override fun setBackEnabled(enabled: Boolean) {
        footerContainer?.layoutParams?.let {
            if (enabled) {
                it.height = footerHeight
                footerContainer?.layoutParams = it
                messageEditText?.visibility = View.VISIBLE
            } else {
                it.height = 0
                footerContainer?.layoutParams = it
                messageEditText?.visibility = View.GONE

                // When the footer is collapsed, the soft keyboard is closed too. Without a window
                // token for the field, the whole method returns here.
                if (isAdded) {
                    val imm = activity?.applicationContext?.getSystemService(
                            Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(messageEditText?.windowToken ?: return, 0)
                }
            }
        }
    }

    /**
     * Before the service is connected, the id is stored and replayed by onServiceConnected; only
     * the latest id is kept. Once connected, it sends a PUT to
     * chats/{chatId}/escalations/{escalationId} with a VIRTUAL_AGENT body.
     */
    override fun updateEscalation(escalationId: Int) {
        val chatService = chatService
        if (chatService == null) {
            pendingEscalationId = escalationId
            return
        }

        val chatController = chatService.chatController ?: return
        val chat = chatController.chat ?: return
        val apiManager = chatController.apiManager
        val id = chat.id
        val callback = EmptyHttpCallback<Escalation>()
        val builder = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                "chats/{chatId}/escalations/{escalationId}", HttpMethod.Put)
                .param("chatId", id)
                .param("escalationId", escalationId)
        // The serializer must be a JsonConverter, or this cast throws ClassCastException.
        val request = builder.body((apiManager.serializer as JsonConverter).toJson(EscalationRequest.VIRTUAL_AGENT)).build()
        apiManager.apiRunner.enqueue(request, Escalation::class.java, callback)
    }

    /**
     * Returns false only when there is no service. A chat that is already Queued, or a missing
     * controller or chat, still yields true without a request.
     */
    override fun requeueChat(): Boolean {
        val chatService = chatService ?: return false

        chatService.chatController?.let { chatController ->
            val status = chatController.chat?.chatStatus
            if (status != AssignmentStatus.Queued) {
                chatController.chat?.let { chat ->
                    val id = chat.id
                    chatController.apiManager.updateChatStatus(id, AssignmentStatus.Queued,
                            QueueChatCallback(chatController, id))
                }
            }
        }
        return true
    }

    /**
     * Returns false without a bound service. Otherwise it reconnects through the service.
     */
    override fun reconnectChat(): Boolean {
        val chatService = chatService ?: return false
        chatService.reconnect()
        return true
    }

    /**
     * Sends a POST to chats/{chatId}/escalations with no body. Without a service, controller or
     * chat it does nothing.
     */
    override fun escalateChat() {
        val chatController = chatService?.chatController ?: return
        val chat = chatController.chat ?: return
        val apiManager = chatController.apiManager
        val id = chat.id
        val callback = EmptyHttpCallback<Escalation>()
        val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "chats/{chatId}/escalations", HttpMethod.Post)
                .param("chatId", id)
                .build()
        apiManager.apiRunner.enqueue(request, Escalation::class.java, callback)
    }

    /**
     * Returns false without a bound service. Otherwise it ends the chat through the service.
     */
    override fun endChat(): Boolean {
        val chatService = chatService ?: return false
        chatService.endChat()
        return true
    }

    override fun clearScreen() {
        activity?.finish()
    }

    /**
     * Refreshes the list and then recomputes the quick-reply buttons from the new last message.
     */
    override fun showRating() {
        adapter?.let {
            it.start()
            it.notifyDataSetChanged()
        }

        updateQuickReplies()
    }

    /**
     * Reports the end of the session with the current chat. Without a service or a chat, the whole
     * method returns and nothing is reported.
     */
    override fun trackSessionEnded(endedBy: String) {
        chatService?.let { service ->
            val sessionInfo = UjetSessionTracker.getInstance()
            sessionInfo.onCommunicationSessionEnded(service.createEvent(
                    UjetEventType.SessionEnded, service.chatController?.chat ?: return, endedBy))
        }
    }

    /**
     * Shows an error dialog rather than a toast. It is skipped when the fragment is detached or
     * its state is saved.
     */
    override fun showToast(message: String) {
        if (isAdded && !isStateSaved) {
            AlertDialogFragment.newErrorInstance(message).show(parentFragmentManager, "AlertDialogFragment")
        }
    }

    /**
     * Returns false only without a service. With a service but no chatClient it still returns true
     * and sends nothing.
     */
    override fun sendChatMessage(message: String): Boolean {
        chatService?.let { service ->
            if (service.chatClient != null && message != null) {
                // The message id comes from the service's shared counter, so ids grow across
                // messages. The message is added locally before the event is sent.
                val textMessage = TextMessage(service.idGenerator.count.incrementAndGet(), Date(), message)
                service.addMessages(textMessage)
                service.sendClientEvent(textMessage)
            }

            return true
        } ?: return false
    }

    /**
     * Adds an AfterHoursView footer once, or removes it when loading is false.
     */
    override fun setLoadingWithText(loading: Boolean, phoneNumber: String?) {
        val activity = activity ?: return
        if (isAdded.not()) {
            return
        }

        if (loading) {
            if (restartChatView == null) {
                val view = AfterHoursView(activity, getSettingsManager())
                // The message text is picked by content. Link markup is linkified, and a plain web
                // URL is linkified inside the message view. Any other text is set as is, and a
                // null or empty value keeps the view's own message.
                if (!phoneNumber.isNullOrEmpty()) {
                    if (LinkFormatter.instance.hasLinkMarkup(phoneNumber)) {
                        view.setMessage(LinkFormatter.instance.linkify(phoneNumber,
                                activity.applicationContext, "after_hours"))
                    } else if (UjetUtils.isWebUrl(phoneNumber)) {
                        view.messageView?.let {
                            UjetUtils.linkifyText(it, phoneNumber, "after_hours")
                        }
                    } else {
                        view.setMessage(phoneNumber)
                    }
                }
                // The footer's restart button asks the presenter to retry.
                view.setRestartChatButtonClickListener {
                    presenter?.onRetryClicked()
                }
                restartChatView = view
                listView?.addFooterView(view, null, false)
            }
        } else {
            listView?.removeFooterView(restartChatView ?: return)
            restartChatView = null
        }
    }

    /**
     * Adds a ChatDismissView footer once, with resume and new-chat buttons wired to the presenter.
     * Hiding removes it if present.
     */
    override fun setRecording(visible: Boolean) {
        val activity = activity ?: return
        if (isAdded.not()) {
            return
        }

        if (visible) {
            if (resumeChatView == null) {
                val view = ChatDismissView(activity, getSettingsManager())
                view.setResumeChatButtonClickListener {
                    presenter?.resumeChat()
                }
                view.setNewChatButtonClickListener {
                    presenter?.onChatUnavailableClosed()
                }
                listView?.addFooterView(view, null, false)
                resumeChatView = view
            }
        } else {
            listView?.removeFooterView(resumeChatView ?: return)
            resumeChatView = null
        }
    }

    override fun setAgentAvatar(avatarUrl: String?) {
        if (isAdded.not()) {
            return
        }

        val header = headerView ?: return
        val activity = activity ?: return

        // An agent without an avatar keeps the sample one
        header.agentAvatar.setImageResource(R.drawable.ujet_agent_sample)
        // With a URL, ImageLoader replaces the sample image set above.
        avatarUrl ?: return
        ImageLoader.with(activity)
                .load(avatarUrl)
                .into(header.agentAvatar)
    }

    /**
     * Records the deflection to email first. An empty support address just finishes the screen.
     */
    override fun showCallInfo(emailSupport: String?, alias: String, source: String) {
        activity?.let { activity ->
            ServiceLocator.createCallController(activity).trackDeflectionToEmail("deflected",
                    source,
                    "email", null)

            if (emailSupport.isNullOrEmpty()) {
                finish()
            } else {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "message/rfc822"
                }

                // Sends the email only if some installed app handles ACTION_SEND for
                // message/rfc822. Otherwise a toast is shown and the screen stays open. For alias
                // ABC, the subject argument becomes [ABC].
                val itemList = activity.packageManager.queryIntentActivities(intent, 0)
                if (itemList.size > 0) {
                    UjetUtils.sendEmail(activity, emailSupport, activity.getString(
                            R.string.ujet_email_subject, String.format("[%s]", alias)))
                    finish()
                } else {
                    Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Records the deflection, then replaces this fragment with EmailFragment.
     */
    override fun showCountdown(source: String, interval: Int) {
        activity?.let { activity ->
            if (isAdded.not()) {
                return
            }

            ServiceLocator.createCallController(activity).trackDeflectionToEmail("deflected",
                    source,
                    "email", null)
            UjetUtils.replaceFragment(this, EmailFragment.newInstance(null,
                    source), "EmailFragment")

            // Fires when the back stack empties again and removes itself, so it runs once. A sent
            // email then ends the chat; otherwise the chat is deflected to the virtual agent with
            // the given interval.
            parentFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {

                override fun onBackStackChanged() {
                    if (parentFragmentManager.backStackEntryCount == 0) {
                        parentFragmentManager.removeOnBackStackChangedListener(this)
                        if (presenter?.isEmailSent() == true) {
                            presenter?.onEndChatClicked()
                        } else {
                            presenter?.onDeflectToVirtualAgent(interval)
                        }
                    }
                }
            })
        }
    }

    /**
     * Clears the status text saved by setStatusText.
     */
    override fun showProgress() {
        preferences?.edit()?.remove("chat_status_text")?.apply()
    }

    /**
     * Closes the host activity and removes its task.
     */
    override fun finish() {
        if (isAdded.not()) {
            return
        }

        activity?.finishAndRemoveTask()
    }

    /**
     * Does nothing when the fragment is detached.
     */
    override fun showError(message: String) {
        if (isAdded.not()) {
            return
        }

        activity?.let { activity ->
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Resolves the string resource and shows it as a toast through showError.
     */
    override fun setProgress(stringRes: Int) {
        showError(getString(stringRes))
    }

    /**
     * Adapter callback for an inline button; forwarded to the presenter unchanged.
     */
    override fun onInlineButtonClick(chatMessage: AbstractCallSession, quickReplyButton: ActionButton) {
        presenter?.onQuickReplyClicked(chatMessage, quickReplyButton)
    }

    override fun onMessageResend(chatMessage: BaseChatMessage) {
        presenter?.resendMessage(chatMessage)
    }

    /**
     * VERIFY cancels biometrics through the presenter. Every other type opens UjetUtils' request
     * dialog.
     */
    override fun showMessage(smartActionType: RequestType) {
        if (activity == null) {
            return
        }

        if (isAdded.not()) {
            return
        }

        if (smartActionType == RequestType.VERIFY) {
            presenter?.cancelBiometrics()
        } else {
            UjetUtils.showRequestDialog(this, smartActionType)
        }
    }

    /**
     * Posted so it runs after pending layout. Once headers or footers are added, the list's
     * adapter is a wrapper whose count includes them. With one header, 10 messages and one footer,
     * the count is 12 and the list scrolls to position 11, the footer.
     */
    override fun showNetworkError() {
        listView?.post {
            listView?.let {
                it.adapter?.let { adapter ->
                    val lastPosition = adapter.count - 1
                    listView?.setSelection(lastPosition)
                }
            }
        }
    }

    /**
     * Returns false only without a service. A media message already Uploaded is sent again as an
     * event; otherwise its file is uploaded again with the ongoing smart action id.
     */
    override fun resendMessage(chatMessage: BaseChatMessage): Boolean {
        val chatService = chatService ?: return false

        if (chatMessage is BaseMediaMessage) {
            Logger.debug("resend media message %s", chatMessage)
            val messageController = chatService.chatController?.chat ?: return true

            if (chatMessage.mediaFile.status == UploadMedia.MediaStatus.Uploaded) {
                chatService.sendClientEvent(chatMessage)
            } else {
                // A missing media type ends the method with true and nothing is uploaded.
                chatService.mediaUploader?.uploadMedia(messageController, chatMessage.mediaFile.type
                        ?: return true, chatService.localRepository.getOngoingSmartActionId())
            }
        } else {
            // Non-media messages are simply sent again as client events.
            Logger.debug("resend message %s", chatMessage)
            chatService.sendClientEvent(chatMessage)
        }

        return true
    }

    /**
     * Restarts UjetActivity with a new communication state.
     */
    override fun dismissDialog() {
        if (isAdded.not()) {
            return
        }

        activity?.let {
            UjetActivity.startWithNewCommState(it, true)
        }
    }

    /**
     * Detaches the message source the same way onDestroy does, but keeps the adapter for later
     * use.
     */
    override fun hideLoading() {
        adapter?.let {
            it.messageSource?.setListener(null)
            it.messageSource = null
            it.start()
            it.notifyDataSetChanged()
        }
    }

    val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            serviceBound = true

            // A binder that is not a WeakBinder leaves chatService null, and the setup block below
            // is skipped.
            val weakBinder = service as? WeakBinder<*>

            chatService = weakBinder?.get() as UjetChatService?
            chatService?.let { chatService ->
                val chatView = chatListener ?: return
                // From here on the service reports to the presenter and the list reads the
                // service's message store.
                chatService.chatView = chatView
                chatView.setDataSource(chatService.messageStore)

                val messageController = chatService.chatController
                // Replays the current chat into the view as resumed or paused, following the
                // service's connection state.
                messageController?.chat?.let { chat ->
                    chatService.updateChatView(chat)
                    if (chatService.connectionState) chatView.onChatResumed(chat) else chatView.onChatPaused(chat)
                }

                // An ongoing smart action is requested again so the presenter can show it.
                val smartActionId = chatService.localRepository.getOngoingSmartAction()
                if (smartActionId != null) {
                    chatView.onSmartActionRequested(smartActionId)
                }

                chatService.notificationHelper?.cancelNotification(100001)
            }

            // Replays an escalation requested while no service was connected, then resets the
            // marker.
            if (pendingEscalationId != -1) {
                updateEscalation(pendingEscalationId)

                pendingEscalationId = -1
            }

            Logger.debug("%s is connected with UjetChatService",
                    this@ChatFragment.javaClass.simpleName)
        }

        // A lost connection releases the binding and takes the presenter's exit path.
        override fun onServiceDisconnected(className: ComponentName) {
            Logger.debug("%s is disconnected with UjetChatService",
                    this@ChatFragment.javaClass.simpleName)

            handleServiceDisconnected(this@ChatFragment)
            presenter?.onExitClicked()
        }
    }

    /**
     * The serviceBound guard makes repeated calls harmless. A RuntimeException from unbindService
     * is logged, not rethrown.
     */
    fun unbindChatService() {
        if (serviceBound) {
            try {
                activity?.unbindService(serviceConnection)
            } catch (e: RuntimeException) {
                Logger.debug(e, "Failed to unbind UjetChatService")
            }

            // The service's chatView is cleared only if it is still this fragment's listener.
            // Without a chatListener, the return leaves the method before the two resets below.
            chatService?.let { chatService ->
                val chatView = chatListener ?: return
                if (chatService.chatView === chatView) {
                    chatView.cancelBiometrics()
                    chatService.chatView = null
                }
            }

            chatService = null
            serviceBound = false
        }
    }

    /**
     * Shows quick-reply buttons only for an active QuickReplyMessage that is the last adapter
     * item. Otherwise the whole button row is hidden.
     */
    fun updateQuickReplies() {
        val lastMessage = if (adapter != null && adapter!!.count > 0) {
            adapter!!.getItem(adapter!!.count - 1)
        } else {
            null
        }

        var shouldShowQuickReplyButtons = false
        var quickReplyMessage: QuickReplyMessage? = null

        if (lastMessage is QuickReplyMessage && lastMessage.isActive) {
            shouldShowQuickReplyButtons = true
            quickReplyMessage = lastMessage
        }

        // Before onCreateView has run there is no button row, and nothing changes.
        val buttonsLayout = quickReplyButtons ?: return

        if (shouldShowQuickReplyButtons && quickReplyMessage != null) {
            buttonsLayout.visibility = View.VISIBLE

            // All five buttons are hidden first, then one is shown per action. For 3 actions,
            // buttons 1 to 3 are visible and buttons 4 and 5 are gone.
            for (btnId in quickReplyButtonIds) {
                val button = buttonsLayout.findViewById<View>(btnId)
                button.visibility = View.GONE
            }

            for ((index, action) in quickReplyMessage.participants.take(5).withIndex()) {
                val button = buttonsLayout.findViewById<MaterialButton>(quickReplyButtonIds[index])
                button.visibility = View.VISIBLE

                UjetUtils.styleMaterialButton(getSettingsManager(), button)

                button.text = action.title
                // Each click handler carries its action and the message it came from.
                button.setOnClickListener(QuickReplyClickListener(action, buttonsLayout, this, lastMessage!!))
            }
        } else {
            buttonsLayout.visibility = View.GONE
        }
    }

    /**
     * Skipped when the fragment is detached or its state is saved. Its result goes to the
     * "ChatFragment" listener with request code 1.
     */
    fun showAlertDialog(message: String) {
        if (isAdded.not() || isStateSaved) {
            return
        }

        AlertDialogFragment.newErrorWithRequestInstance(message, "ChatFragment", 1)
                .show(parentFragmentManager, "AlertDialogFragment")
    }

    companion object {

        /** The chat screen, reporting the given error (shown as fatal for errorType) when it resumes. */
        fun newInstance(errorMessage: String?, errorType: Boolean): ChatFragment = ChatFragment().apply {
            // onCreate reads these two keys back.
            arguments = Bundle().apply {
                putString("error_message", errorMessage)
                putBoolean("error_type", errorType)
            }
        }

        private fun showEscalationDialog(fragment: ChatFragment) {
            val alertDialog = AlertDialog.Builder(fragment.activity)
                    .setMessage(R.string.ujet_escalation_dialog)
                    .setPositiveButton(R.string.ujet_common_yes, ChatDialogClickListener(fragment))
                    .setNegativeButton(R.string.ujet_common_no, null)
            alertDialog.create().show()
        }

        /**
         * Releases the service binding; used by serviceConnection when the connection is lost.
         */
        private fun handleServiceDisconnected(fragment: ChatFragment) {
            fragment.unbindChatService()
        }

        /**
         * Used by the adapter's data observer to refresh the quick replies.
         */
        private fun onAdapterChanged(fragment: ChatFragment) {
            fragment.updateQuickReplies()
        }
    }
}
