package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;
import co.lorbemex.android.data.model.Chat;

/**
 * Chat screen contract. Messages are appended as varargs batches and removed by id. canHandle
 * reports whether this view accepts a request type.
 */
public interface ChatView2 {

  void showTitle(String title);

  void showTyping();

  void hideTyping();

  void scrollToBottom();

  void openChat(Chat chat);

  void closeChat(Chat chat);

  void showMessageFrom(VirtualAgentConfig config, Chat chat);

  void openChatWith(Chat chat, Agent participant);

  void closeChatWith(Chat chat, Agent participant);

  void showChat(Chat chat);

  void showChatWith(Chat chat, Agent participant);

  void showAttachment(ChatMessageProvider provider);

  void appendMessages(ChatMessage... messages);

  void removeMessage(String messageId);

  void setEditable(boolean isEditable);

  boolean canHandle(RequestType requestType);

  void showNotice(int type, String message);

  void clearChat();

  void deleteChat(Chat chat, Agent participant);

  void showError(String message);

  void showPlaceholder();
}
