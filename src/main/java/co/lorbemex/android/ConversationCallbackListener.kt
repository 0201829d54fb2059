/*
 * Callback for a Twilio conversation request: on success it hands the conversation to the chat
 * manager to join, and errors go only to the interface's default handling.
 */
package co.lorbemex.android

import com.twilio.conversations.CallbackListener
import com.twilio.conversations.Conversation
import com.twilio.conversations.ErrorInfo

internal class ConversationCallbackListener<T>(private val conversationHandler: TwilioChatManager) :
  CallbackListener<Conversation> {
  override fun onError(errorInfo: ErrorInfo) {
    super.onError(errorInfo)
  }

  override fun onSuccess(conversation: Conversation) {
    conversationHandler.joinConversation(conversation)
  }

}
