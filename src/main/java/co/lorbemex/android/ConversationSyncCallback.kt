/*
 * After the base class logs the outcome, errors go to the manager's listener. Success may fetch
 * the last 100 messages, handing MessagesCallbackListener a Runnable that announces connection and
 * conversation entry.
 */
package co.lorbemex.android

import com.twilio.conversations.Conversation
import com.twilio.conversations.ErrorInfo

/**
 * Loads history after the conversation has finished loading.
 */
internal class ConversationSyncCallback(
    private val listener: TwilioChatManager,
    private val conversation: Conversation,
    successMessage: String,
    errorMessage: String
) : StatusLogListener(successMessage, errorMessage) {

    override fun onError(errorInfo: ErrorInfo) {
        super.onError(errorInfo)
        listener.listener?.onSynchronizationError(errorInfo.message)
    }

    override fun onSuccess() {
        super.onSuccess()
        val onComplete = Runnable {
            listener.listener?.onTwilioConnected()
            listener.listener?.onInConversation()
        }
        // The fetch happens only for an active manager with a fully synchronized (ALL)
        // conversation; otherwise the listener is never told.
        if (listener.active &&
            conversation.synchronizationStatus == Conversation.SynchronizationStatus.ALL) {
            conversation.getLastMessages(100,
                MessagesCallbackListener<Any>(listener, onComplete))
        }
    }

}
