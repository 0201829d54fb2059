package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;
import co.lorbemex.android.data.model.Chat;

/**
 * What the chat service tells the chat screen's presenter: the chat's state, its messages, the
 * agent's typing and the smart actions it asks for.
 */
public interface ChatServiceListener {

  void onChatUnavailableClosed();

  void onChatInProgress(Chat chat, Agent agent);

  void onChatEnded(Chat chat, Agent agent);

  void onChatConnectedWithoutAgent(Chat chat);

  void onChatConnected(Chat chat, Agent agent);

  void onAgentUpdated(Chat chat, Agent agent);

  void onNetworkError();

  void onChatRecovered();

  void onChatPaused(Chat chat);

  void onChatResumed(Chat chat);

  void onChatTransferred();

  boolean onSmartActionRequested(RequestType requestType);

  void onMessagesReceived(ChatMessage... messages);

  void onChatUnavailable(String message);

  void onTypingText(String text);

  void updateStatusText(String text);

  void showStatusMessage(String message);

  void onChatError(int errorCode, String errorMessage);

  void onTyping(boolean isTyping);

  void cancelBiometrics();

  void setDataSource(ChatMessageProvider dataSource);

  void onVirtualAgentConfigLoaded(VirtualAgentConfig config, Chat chat);
}
