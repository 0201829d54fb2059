/*
 * A started service that owns one support chat. onCreate builds the presenter, its dependencies
 * and the message factory. onStartCommand begins chat creation when a positive menu id arrives and
 * no chat exists yet. When the presenter reports the created chat, onChatLoaded opens a
 * TwilioChatManager on the chat's channel. Incoming conversation messages are parsed by type,
 * merged into messageStore and handed to chatView. Status reports from both the presenter and the
 * conversation end in updateChatView, which maps the chat's status onto calls on chatView.
 */
package co.lorbemex.android.service

import android.content.Context
import android.content.Intent
import co.lorbemex.android.AgentStore
import co.lorbemex.android.AssignmentStatus
import co.lorbemex.android.AuthInfo
import co.lorbemex.android.BaseChatMessage
import co.lorbemex.android.ChatCallbacks
import co.lorbemex.android.ChatCreateCallback
import co.lorbemex.android.ChatCreationHandler
import co.lorbemex.android.ChatEventUser
import co.lorbemex.android.ChatMessageFactory
import co.lorbemex.android.ChatMessageList
import co.lorbemex.android.ChatMessageUpdateTask
import co.lorbemex.android.ChatNotificationHelper
import co.lorbemex.android.ChatPresenter
import co.lorbemex.android.ChatPresenterDependencies
import co.lorbemex.android.ChatServiceListener
import co.lorbemex.android.CommunicationService
import co.lorbemex.android.Counter
import co.lorbemex.android.JsonConverter
import co.lorbemex.android.LanguageCallback
import co.lorbemex.android.Logger
import co.lorbemex.android.MediaUploader
import co.lorbemex.android.MessagePayload
import co.lorbemex.android.RequestHandler
import co.lorbemex.android.SendStatus
import co.lorbemex.android.ServiceLocator
import co.lorbemex.android.TwilioChatManager
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.UploadMedia
import co.lorbemex.android.VirtualAgentConfig
import co.lorbemex.android.WidgetSettings
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.data.model.Chat
import java.util.Date

/**
 * Runs a support chat: creates it at the support desk for the chosen menu, follows its status,
 * and exchanges its messages through Twilio Conversations. The chat screen binds to it and is
 * told what happens through its presenter (chatView).
 */
class UjetChatService : CommunicationService(), ChatPresenter.ChatListener, ChatCallbacks {

    var chatController: ChatPresenter? = null
    var chatClient: TwilioChatManager? = null
    var chatMessageHandler: ChatMessageFactory? = null
    /**
     * Messages are merged in through a ChatMessageUpdateTask per message. Status changes on sent
     * messages call its listener's start.
     */
    val messageStore = ChatMessageList()
    var chatView: ChatServiceListener? = null
    /**
     * Set true by onTwilioConnected and false by onDisconnected; otherwise it holds whatever
     * onConnectionChanged reported last.
     */
    var connectionState = false
    var notificationHelper: ChatNotificationHelper? = null
    var mediaUploader: MediaUploader? = null
    val idGenerator = Counter()
    /**
     * Agents keyed by conversation identity. updateChatView fills it, onParticipantAdded marks
     * identities online, and it is shared with the message factory.
     */
    private val agents = AgentStore()
    private var dependencies: ChatPresenterDependencies? = null
    /**
     * The menu of the chat being created, kept for the TwilioChatManager opened in onChatLoaded.
     * It stays 0 until a start request carries a positive id.
     */
    private var menuId = 0

    val localRepository: LocalRepository
        get() = repository

    override fun onCreate() {
        super.onCreate()
        notificationHelper = ChatNotificationHelper(this)
        mediaUploader = MediaUploader(mainComponent, preferences)
        // Kept in a field so that createChat can use them later. The presenter and the message
        // factory are built from the same set.
        val deps = ChatPresenterDependencies(this, appState, mainComponent, ServiceLocator.createCallSession(this),
            ServiceLocator.provideExecutor(), repository)
        dependencies = deps
        val controller = ChatPresenter(mainComponent, deps)
        controller.setChatListener(this)
        chatController = controller
        // The factory shares the service's agent store and id counter, and reports to the same
        // presenter.
        chatMessageHandler = ChatMessageFactory(this, JsonConverter.getInstance(), preferences, appState, agents,
            controller, idGenerator)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A missing intent or extra gives 0, which starts no chat.
        val requestedMenuId = intent?.getIntExtra(EXTRA_MENU_ID, 0) ?: 0
        val controller = chatController
        // A chat already running keeps going; only a new menu starts a new chat.
        if (controller != null && controller.chat == null && requestedMenuId > 0) {
            menuId = requestedMenuId
            createChat(requestedMenuId)
        }
        // The chat screen opens on every start command, including those that start no chat.
        UjetChatActivity.start(this)
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY
    }

    private fun createChat(menuId: Int) {
        // Both are set in onCreate. Without them, no chat is created.
        val deps = dependencies ?: return
        val controller = chatController ?: return
        val creation = ChatCreationHandler<String, Any>(deps, menuId, false, ChatCreateCallback(controller, menuId))
        // The creation handler is not run directly. It is handed to the language callback, which
        // runs after the chooseLanguage use case.
        deps.useCaseHandler.runWithCallback(deps.chooseLanguage, RequestHandler.RequestResult(),
            LanguageCallback(deps, creation))
    }

    /** Joins the chat's conversation again after the connection was lost. */
    fun reconnect() {
        chatClient?.hideSendingState()
    }

    /** The end user ends the chat: the support desk finishes it, and the conversation is left. */
    fun endChat() {
        val controller = chatController ?: return
        val chat = controller.chat ?: return
        // Asks the support desk to mark the chat Finished. With no chat created, nothing is sent.
        controller.apiManager.updateChatStatus(chat.id, AssignmentStatus.Finished,
            co.lorbemex.android.ChatFinishCallback(controller, chat.id))
    }

    fun addMessages(vararg messages: ChatMessage) {
        // Every message is merged into the store before the screen hears of any of them.
        messages.forEach { ChatMessageUpdateTask(messageStore, it).run() }
        chatView?.onMessagesReceived(*messages)
    }

    /** Sends one of the end user's messages (its JSON body) into the chat's conversation. */
    fun sendClientEvent(message: BaseChatMessage) {
        // Sending is set before the store's listener restarts. onMessageSent and onMessageFailed
        // later set Sent or Failed and restart it the same way.
        message.status = SendStatus.Sending
        chatClient?.setInputListener(message)
        messageStore.listener?.start()
    }

    /** Tells the chat screen the chat's state as the support desk last reported it. */
    fun updateChatView(chat: Chat) {
        val agent = chat.agent
        // The agent's messages come from its identity in the chat's conversation, "user-<id>"
        agent?.let { agents.agentsById["user-${it.id}"] = it }
        // The agent is recorded even when no chat screen is bound.
        val view = chatView ?: return
        when (chat.chatStatus) {
            // A dismissed chat offers to resume it (requeued) or start anew; a live one takes the renter's messages
            AssignmentStatus.Dismissed -> view.onChatInProgress(chat, agent)
            AssignmentStatus.Queued, AssignmentStatus.Assigned, AssignmentStatus.VaAssigned -> view.onChatConnectedWithoutAgent(chat)
            AssignmentStatus.Finished, AssignmentStatus.Canceled, AssignmentStatus.Failed,
            AssignmentStatus.VaDismissed -> view.onChatEnded(chat, agent)
        }
        // An Assigned chat with an agent therefore triggers two calls: first
        // onChatConnectedWithoutAgent from the when, then onChatConnected.
        if (agent != null && chat.chatStatus == AssignmentStatus.Assigned) {
            view.onChatConnected(chat, agent)
        }
    }

    fun createEvent(type: UjetEventType, chat: Chat, endedBy: String?): WidgetSettings {
        // The menu id is passed as text.
        val menu = ChatEventUser(chat.lastMenuId.toString(), chat.lastMenuName, chat.menuPath, appState.menuKey)
        var fromEndUser = 0
        var fromAgents = 0
        // Counts every stored message. A message with no agent counts as the end user's, so 3 user
        // and 2 agent messages give 3 and 2.
        messageStore.messages.forEach { if (it.agent == null) fromEndUser++ else fromAgents++ }
        // The agent's display name is filled in only for a SessionEnded event.
        return WidgetSettings(menu, "chat", chat.id.toString(), chat.endUser?.identifier, fromEndUser, fromAgents,
            if (type == UjetEventType.SessionEnded) chat.agent?.displayName else null, endedBy, null)
    }

    override fun onCloseSdk() {
        endChat()
        // The chat is ended first, then the service stops itself.
        stopSelf()
    }

    override fun onEndCommunication() {
        endChat()
    }

    override fun onDestroy() {
        chatClient?.showSendingState()
        chatClient = null
        // The presenter's listener is cleared before super.onDestroy, so later presenter reports
        // no longer reach this service.
        chatController?.setChatListener(null)
        chatController = null
        super.onDestroy()
    }

    // ChatPresenter.ChatListener: the chat at the support desk

    override fun onChatStarted() {
        chatController?.chat?.let { updateChatView(it) }
    }

    override fun onChatLoaded(chat: Chat) {
        Logger.info("Chat %d created", chat.id)
        // One TwilioChatManager per loaded chat, bound to the chat id, the menu stored by
        // onStartCommand and the chat's channel.
        val client = TwilioChatManager(this, mainComponent, chat.id, menuId, chat.channelSid ?: "")
        client.setChatListener(this)
        chatClient = client
        client.hideSendingState()
        updateChatView(chat)
    }

    override fun onChatRefreshed(chat: Chat) {
        updateChatView(chat)
    }

    override fun onChatClosed(chat: Chat) {
        chatClient?.showSendingState()
        // Dropping the client makes later calls through chatClient do nothing.
        chatClient = null
        chatView?.onChatEnded(chat, chat.agent)
    }

    override fun onSessionReset() {
        chatController?.clearChat()
    }

    override fun onVirtualAgentSettings(virtualAgentConfig: VirtualAgentConfig?) {
        val chat = chatController?.chat ?: return
        chatView?.onVirtualAgentConfigLoaded(virtualAgentConfig, chat)
    }

    override fun onMenuSelected(token: String, menuId: Int, language: String?) {
        // Chat creation failed: the code and the support desk's message go to the chat screen.
        Logger.warning("%s: [%d] %s", token, menuId, language)
        chatView?.onChatError(menuId, language)
    }

    // ChatCallbacks: the chat's conversation

    override fun onTokenRefreshed(authInfo: AuthInfo) {
        Logger.debug("Chat token refreshed for %s", authInfo.identity)
        // The conversation names the end user's own messages by this identity
        chatMessageHandler?.endUserId = authInfo.identity
    }

    override fun onMessageReceived(sid: String, body: String, author: String, date: Date, messageIndex: Long) {
        val factory = chatMessageHandler ?: return
        // When the converter returns null, the raw body becomes the content of a plain text
        // message.
        val payload = JsonConverter.getInstance().fromJson(body, MessagePayload::class.java)
            ?: MessagePayload().also { it.type = "text"; it.content = body }
        // The payload type chooses the factory method, and an unknown type falls through to text.
        // The greeting, choices and options methods get no author. A null result drops the
        // message.
        val messages = when (payload.type) {
            "greeting" -> factory.createGreetingMessage(sid, date, payload, messageIndex)
            "event" -> factory.createEventMessage(sid, date, author, payload, messageIndex)
            "video" -> factory.createVideoMessage(sid, date, author, payload, messageIndex)
            "photo", "image" -> factory.createImageMessage(sid, date, author, payload, messageIndex)
            "document" -> factory.createDocumentMessage(sid, date, author, payload, messageIndex)
            "choices" -> factory.createChoicesMessage(sid, date, payload, messageIndex)
            "options" -> factory.createOptionsMessage(sid, date, payload, messageIndex)
            else -> factory.createTextMessage(sid, date, author, payload, messageIndex)
        } ?: return
        // The end user's own messages come back from the conversation and replace the local copy.
        messages.forEach { ChatMessageUpdateTask(messageStore, it).run() }
        chatView?.onMessagesReceived(*messages.toTypedArray())
        // A notification appears only while the app is in the background and the author is not the
        // identity stored by onTokenRefreshed.
        if (!UjetUtils.isAppInForeground(this) && author != factory.endUserId) {
            notificationHelper?.showChatNotification(payload.content)
        }
    }

    override fun onMessageSent(message: BaseChatMessage, messageSid: String) {
        // Same pattern as sendClientEvent: set the status, then restart the store's listener.
        message.status = SendStatus.Sent
        messageStore.listener?.start()
    }

    override fun onMessageFailed(message: BaseChatMessage) {
        message.status = SendStatus.Failed
        messageStore.listener?.start()
    }

    override fun onSynchronizationError(error: String) {
        chatView?.updateStatusText(error)
    }

    override fun onTwilioConnected() {
        connectionState = true
        // When no chat exists yet, the screen is not told of the reconnection.
        chatController?.chat?.let { chatView?.onChatResumed(it) }
    }

    override fun onInConversation() {
        chatController?.chat?.let { updateChatView(it) }
    }

    override fun onDisconnected() {
        connectionState = false
        chatView?.onNetworkError()
    }

    override fun onConnectionChanged(connected: Boolean) {
        connectionState = connected
    }

    override fun onParticipantAdded(identity: String) {
        agents.markOnline(identity)
        // Only joins mark an identity online. Both joins and leaves ask the presenter to refresh
        // the chat.
        chatController?.refreshChat()
    }

    override fun onParticipantDeleted(identity: String) {
        chatController?.refreshChat()
    }

    override fun onTypingStarted(identity: String) {
        // Typing is shown for any identity, without saying whose.
        chatView?.onTyping(true)
    }

    override fun onTypingEnded(identity: String) {
        chatView?.onTyping(false)
    }

    companion object {
        const val EXTRA_MENU_ID = "menu_id"

        /** Starts a chat for the menu, and the chat screen with it. */
        @JvmStatic
        fun start(context: Context, menuId: Int) {
            // Starting the service again while a chat exists only reopens the chat screen, as
            // onStartCommand shows.
            val intent = Intent(context, UjetChatService::class.java).putExtra(EXTRA_MENU_ID, menuId)
            context.startService(intent)
        }
    }
}
