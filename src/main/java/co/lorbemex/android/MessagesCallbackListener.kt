/*
 * Receives a batch of messages from a Twilio Conversations request and passes each one, in list
 * order, to notifyMessageReceived, then runs onComplete. On error only the interface's default
 * onError runs, and onComplete is not called.
 */
package co.lorbemex.android

import com.twilio.conversations.CallbackListener
import com.twilio.conversations.ErrorInfo
import com.twilio.conversations.Message

internal class MessagesCallbackListener<T> constructor(private val messageHandler: TwilioChatManager, private val onComplete: Runnable) :
        CallbackListener<List<Message>> {
    override fun onError(errorInfo: ErrorInfo) {
        super.onError(errorInfo)
    }

    override fun onSuccess(messages: List<Message>) {
        Logger.debug("Last messages: %d", messages.size)
        messages.forEach {
            messageHandler.notifyMessageReceived(it)
        }
        onComplete.run()
    }
}
