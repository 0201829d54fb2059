/*
 * Runs one chat over the Twilio Conversations SDK, bound to a chat id, workspace id and
 * conversation sid. hideSendingState and the token-expiry callbacks post to the
 * chats/{chatId}/tokens endpoint, and a 200 reply with a token creates the ConversationsClient
 * when none is held or otherwise refreshes its token. When the client finishes syncing, the
 * conversation matching channelSid is requested with getConversation, and joinConversation,
 * reached from onConversationSynchronizationChange, joins and stores it. Outgoing messages from
 * setInputListener go out only while the client is connected and the conversation fully
 * synchronized; otherwise they wait in pendingMessages until a sync change drains them.
 * showSendingState tears everything down and clears active, which nothing here sets again.
 */
package co.lorbemex.android

import android.content.Context
import android.util.Log
import com.twilio.conversations.CallbackListener
import com.twilio.conversations.Conversation
import com.twilio.conversations.ConversationListener
import com.twilio.conversations.ConversationsClient
import com.twilio.conversations.ConversationsClientListener
import com.twilio.conversations.ErrorInfo
import com.twilio.conversations.Message
import com.twilio.conversations.Participant
import com.twilio.conversations.User



import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The ChatInputController overrides are the calls the app makes, and the
 * ConversationsClientListener and ConversationListener overrides are SDK callbacks;
 * joinConversation registers this same instance on the conversation.
 */
class TwilioChatManager(
    val context: Context,
    val apiManager: ApiManager,
    val chatId: Int,
    val workspaceId: Int,
    val channelSid: String
) : ChatInputController, ConversationsClientListener, ConversationListener {
    /**
     * Starts true and is cleared only by showSendingState; once false, sends are dropped and the
     * callbacks that test it stop forwarding to the listener.
     */
    var active = true
    /**
     * Messages waiting for a connected client and a fully synchronized conversation;
     * showSendingState empties it, and onConversationSynchronizationChange drains it.
     */
    val pendingMessages: ConcurrentLinkedQueue<BaseChatMessage> = ConcurrentLinkedQueue()
    var listener: ChatCallbacks? = null
    /**
     * requestAccessToken creates a client only while this is null and otherwise updates the token
     * on it; showSendingState shuts it down and nulls it.
     */
    var client: ConversationsClient? = null
    /**
     * Stored by joinConversation; while it is null, setInputListener drops messages with a warning
     * instead of queuing them.
     */
    var conversation: Conversation? = null

    init {
        // setLogLevel is called on the class rather than on a client, so it is set again on each
        // construction.
        ConversationsClient.setLogLevel(ConversationsClient.LogLevel.fromInt(Log.ERROR))
    }

    /**
     * Has four outcomes: inactive drops silently, no stored conversation drops with a warning,
     * connected plus ALL sends at once, and anything else queues. For example, a client still
     * CONNECTING with a stored conversation queues the message.
     */
    override fun setInputListener(chatMessage: BaseChatMessage) {
        if (!active) {
            return
        }
        if (conversation == null) {
            Logger.warning("Conversation is not initialized yet")
            return
        }
        if (isSending() && conversation?.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
            // The body sent is the value of chatMessage.getSid(), and the callback reports the
            // outcome to the listener later.
            conversation?.sendMessage(
                Message.options().withBody(chatMessage.getSid()),
                object : CallbackListener<Message> {
                    override fun onError(errorInfo: ErrorInfo) {
                        Logger.warning("Failed to send a message with error %d %s", errorInfo.code, errorInfo.message)
                        // The failure is reported even after teardown, while onSuccess forwards
                        // only while active.
                        listener?.onMessageFailed(chatMessage)
                    }

                    override fun onSuccess(message: Message) {
                        Logger.verbose(
                            "Success to send a message with sid: %s, timestamp: %s",
                            message.sid,
                            message.dateCreated
                        )
                        if (active) {
                            listener?.onMessageSent(chatMessage, message.sid)
                        }
                    }
                }
            )
            Logger.debug("Started to send a message: %s", chatMessage)
            return
        }
        // Also reached while the client is null, because isSending is then false.
        pendingMessages.offer(chatMessage)
        Logger.debug("Queued outbound message: %s as the Conversation is not synchronized yet", chatMessage)
    }

    /**
     * True only while the client is CONNECTING; a null client compares as not equal, so this gives
     * false.
     */
    override fun isInputEnabled(): Boolean = client?.connectionState == ConversationsClient.ConnectionState.CONNECTING

    /**
     * True only while CONNECTED; with no client it gives false, which routes setInputListener to
     * the queue.
     */
    override fun isSending(): Boolean = client?.connectionState == ConversationsClient.ConnectionState.CONNECTED

    /**
     * The queue is cleared first so no drain can send after teardown. The conversation is left and
     * its listeners removed, and this is removed from the client before shutdown so the client
     * delivers no further callbacks to it. A second call only logs.
     */
    override fun showSendingState() {
        if (active) {
            Logger.debug("Finish Twilio Conversations Client")
            pendingMessages.clear()
            conversation?.leave(StatusLogListener("Succeeded in leaving conversation",
                "Failed to leave conversation because "))
            conversation?.removeAllListeners()
            conversation = null
            Logger.debug("Cleaned the conversation")
            client?.removeListener(this)
            client?.shutdown()
            client = null
            Logger.debug("Cleaned the Conversations client")
            active = false
        } else {
            Logger.debug("Twilio Conversations Client was already finished")
        }
    }

    /**
     * Starts the token fetch, whose success creates the client the first time.
     */
    override fun hideSendingState() {
        requestAccessToken()
    }

    /**
     * Sends a typing indicator on the stored conversation, if any, while active.
     */
    override fun clearInput() {
        if (active) {
            conversation?.typing()
        }
    }

    override fun setChatListener(listener: ChatCallbacks) {
        this.listener = listener
    }

    /**
     * Enqueues a POST with the serialized workspace request and parses the reply as AuthInfo; the
     * outcome is handled only in the callback below.
     */
    fun requestAccessToken() {
        val request = ChatCreateTokenRequest(workspaceId)
        val callback = object : HttpCallback<AuthInfo> {
            override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<AuthInfo>) {
                // The reply can arrive after showSendingState, so it is discarded rather than
                // recreating a client.
                if (!active) {
                    Logger.discard(
                        "Ignore created chat token because already finished, response [%d] %s",
                        response.statusCode, response.bodyString
                    )
                    return
                }
                val authInfo = response.body
                val status = response.statusCode
                // A 200 whose AuthInfo has a null token still calls onTokenRefreshed, but neither
                // creates nor updates a client.
                if (status == 200 && authInfo != null) {
                    authInfo.token?.let { token ->
                        if (client != null) {
                            if (active) {
                                client?.updateToken(
                                    token, StatusLogListener("Updated the token of ipMessagingClient",
                                        "Failed to update the token of ipMessagingClient because "
                                    )
                                )
                            }
                        } else {
                            // The new client and the token are handed to
                            // ConversationsClientCallback.
                            ConversationsClient.create(context,
                                token,
                                ConversationsClient.Properties.newBuilder().createProperties(),
                                ConversationsClientCallback<Any>(
                                    this@TwilioChatManager,
                                    token
                                )
                            )
                            Logger.info("Created Twilio Conversations client")
                        }
                    }
                    listener?.onTokenRefreshed(authInfo)
                } else {
                    Logger.warning("Failed to refresh the access token with [%d] %s", status, response.bodyString)
                }
            }

            // Transport failures are only logged and not retried here; the next token-expiry
            // callback calls requestAccessToken again.
            override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                Logger.debug(throwable, "Failed to refresh the access token")
            }
        }
        apiManager.apiRunner.enqueue(
            HttpRequest.HttpRequestBuilder(
                apiManager.endpointUrl, "chats/{chatId}/tokens", HttpMethod.Post
            )
                .param("chatId", chatId)
                .body(apiManager.serializer.toJson(request))
                .build(), AuthInfo::class.java, callback
        )
    }

    override fun onAddedToConversationNotification(conversationSid: String?) {
        Logger.debug("onAddedToConversationNotification channelSid: [%s]", channelSid)
    }

    /**
     * Only a COMPLETED sync is acted on. The stored channelSid must appear among myConversations
     * before getConversation is asked for it; if it is absent, only a warning is logged.
     */
    override fun onClientSynchronization(synchronizationStatus: ConversationsClient.SynchronizationStatus?) {
        if (!active) {
            return
        }
        Logger.debug("Received onClientSynchronization callback with status $synchronizationStatus")
        if (synchronizationStatus == ConversationsClient.SynchronizationStatus.COMPLETED) {
            val conversation: Conversation? = client?.myConversations?.firstOrNull {
                it.sid == channelSid
            }
            conversation?.let {
                Logger.debug("Found the conversation with sid: %s", channelSid)
                client?.getConversation(channelSid, ConversationCallbackListener<Any>(this))
                return
            }
            Logger.warning("Not found conversation with sid: %s", channelSid)
        }
    }

    /**
     * Not gated by active: every state change reports onConnectionChanged, true only for
     * CONNECTED, and DISCONNECTED also calls onDisconnected first.
     */
    override fun onConnectionStateChange(connectionState: ConversationsClient.ConnectionState) {
        Logger.debug("onConnectionStateChange %s", connectionState.name)
        if (connectionState == ConversationsClient.ConnectionState.DISCONNECTED) {
            listener?.onDisconnected()
        }
        listener?.onConnectionChanged(connectionState == ConversationsClient.ConnectionState.CONNECTED)
    }

    override fun onConversationAdded(conversation: Conversation) {
        Logger.verbose("onConversationAdded %s", conversation.sid)
    }

    override fun onConversationDeleted(conversation: Conversation) {
        Logger.verbose("onConversationDeleted %s", conversation.sid)
    }

    /**
     * Runs for every conversation the client reports, but joinConversation acts only on the one
     * matching channelSid.
     */
    override fun onConversationSynchronizationChange(conversation: Conversation) {
        if (!active) {
            return
        }
        Logger.debug(
            "Received onConversationSynchronizationChange callback " + conversation.friendlyName + " : " +
                conversation.sid + " : " + conversation.synchronizationStatus
        )
        if (conversation.sid == channelSid) {
            joinConversation(conversation)
        }
        // The status tested here is the callback's conversation; setInputListener re-checks the
        // stored conversation and the client connection, so a polled message is sent only if those
        // also pass.
        if (conversation.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
            // Queued messages are taken in arrival order and passed back through setInputListener,
            // each once: one that it queues again waits for the next conversation to reach ALL.
            repeat(pendingMessages.size) {
                val pendingMessage = pendingMessages.poll()
                if (pendingMessage != null) {
                    Logger.debug("Conversation is fully synchronized. Sending queued message: %s", pendingMessage)
                    setInputListener(pendingMessage)
                }
            }
        }
    }

    override fun onConversationUpdated(conversation: Conversation, reason: Conversation.UpdateReason) {
        Logger.verbose("onConversationUpdated %s by %s", conversation.sid, reason)
    }

    override fun onError(errorInfo: ErrorInfo) {
        Logger.debug("onError [%d] %s", errorInfo.code, errorInfo.message)
    }

    /**
     * New messages go to the listener through notifyMessageReceived, which repeats the active
     * check.
     */
    override fun onMessageAdded(message: Message) {
        if (active) {
            Logger.debug("onMessageAdded with sid: %s, timestamp: %s", message.sid, message.dateCreated)
            notifyMessageReceived(message)
        }
    }

    override fun onMessageDeleted(message: Message) {
        if (active) {
            Logger.debug("onMessageDeleted %s", message.sid)
        }
    }

    override fun onMessageUpdated(message: Message, updateReason: Message.UpdateReason) {
        if (active) {
            Logger.debug("onMessageUpdated with sid: %s by %s", message.sid, updateReason)
        }
    }

    override fun onNewMessageNotification(channelSid: String?, messageSid: String?, index: Long) {
        Logger.debug("onNewMessageNotification channelSid: [%s] messageSid: [%s]", channelSid, messageSid)
    }

    override fun onNotificationFailed(errorInfo: ErrorInfo) {
        Logger.debug("onNotificationFailed [%d] %s", errorInfo.code, errorInfo.message)
    }

    override fun onNotificationSubscribed() {
        Logger.debug("onNotificationSubscribed")
    }

    override fun onParticipantAdded(participant: Participant) {
        if (active) {
            Logger.debug("onParticipantAdded %s", participant.identity)
            listener?.onParticipantAdded(participant.identity)
        }
    }

    override fun onParticipantDeleted(participant: Participant) {
        if (active) {
            Logger.debug("onParticipantDeleted %s", participant.identity)
            listener?.onParticipantDeleted(participant.identity)
        }
    }

    override fun onParticipantUpdated(participant: Participant, reason: Participant.UpdateReason) {
        if (active) {
            Logger.debug("onParticipantUpdated %s by %s", participant.identity, reason)
        }
    }

    override fun onRemovedFromConversationNotification(conversationSid: String?) {
        Logger.debug("onRemovedFromConversationNotification channelSid: [%s]", channelSid)
    }

    override fun onSynchronizationChanged(conversation: Conversation) {
        Logger.verbose("onSynchronizationChanged")
    }

    /**
     * Goes through the same path as hideSendingState; with a client already held, only its token
     * is updated.
     */
    override fun onTokenAboutToExpire() {
        Logger.warning("Twilio chat access token is about to expire")
        requestAccessToken()
    }

    /**
     * Same refresh as onTokenAboutToExpire; if the token request fails, the client keeps the
     * expired token.
     */
    override fun onTokenExpired() {
        Logger.warning("Twilio chat access token was expired")
        requestAccessToken()
    }

    /**
     * Typing events from a participant with a null identity are not forwarded.
     */
    override fun onTypingEnded(conversation: Conversation, participant: Participant) {
        if (active) {
            participant.identity?.let { listener?.onTypingEnded(it) }
        }
    }

    override fun onTypingStarted(conversation: Conversation, participant: Participant) {
        if (active) {
            participant.identity?.let { listener?.onTypingStarted(it) }
        }
    }

    override fun onUserSubscribed(user: User) {
        Logger.debug("onUserSubscribed %s", user.identity)
    }

    override fun onUserUnsubscribed(user: User) {
        Logger.debug("onUserUnsubscribed %s", user.identity)
    }

    override fun onUserUpdated(user: User, updateReason: User.UpdateReason) {
        Logger.debug("onUserUpdated %s by %s", user.identity, updateReason)
    }

    /**
     * Ignores other sids and calls made after teardown. An already joined conversation gets its
     * last CHAT_HISTORY_COUNT messages only once it is fully synchronized; a joined one that is
     * not yet synced fetches nothing here. Any other status triggers join with
     * ConversationSyncCallback.
     */
    fun joinConversation(conversation: Conversation) {
        if (conversation.sid != channelSid || !active) {
            return
        }

        try {
            conversation.addListener(this)
            if (conversation.status == Conversation.ConversationStatus.JOINED) {
                val messagesFetchedListener = CompletionRunnable(this)
                if (active && conversation.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
                    conversation.getLastMessages(CHAT_HISTORY_COUNT, MessagesCallbackListener<Any>(
                        this,
                        messagesFetchedListener))
                }
            } else {
                conversation.join(
                    ConversationSyncCallback(
                        this,
                        conversation,
                        "Succeeded to join the conversation",
                        "Failed to join the conversation because "
                    )
                )
            }
        } catch (e: IllegalStateException) {
            // Fall back to joining when the conversation rejects the calls above
            conversation.join(
                ConversationSyncCallback(
                    this,
                    conversation,
                    "Succeeded to join the conversation",
                    "Failed to join the conversation because "
                )
            )
        }
        // Removes this listener from whatever conversation was stored before, then stores the new
        // one.
        this.conversation?.removeListener(this)
        this.conversation = conversation
    }

    /**
     * A message with no creation date is reported with the current time.
     */
    fun notifyMessageReceived(message: Message) {
        if (active) {
            listener?.onMessageReceived(
                message.sid, message.messageBody, message.author,
                message.dateCreatedAsDate ?: Date(),
                message.messageIndex
            )
        }
    }

    companion object {
        /**
         * Number of most recent messages requested when joinConversation finds the conversation
         * already joined and fully synchronized.
         */
        private const val CHAT_HISTORY_COUNT = 100
    }
}
