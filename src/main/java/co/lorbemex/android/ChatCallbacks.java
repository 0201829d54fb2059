package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/**
 * Listener for chat input callback
 */
public interface ChatCallbacks {

    /**
     * Receives chat input events. agentId is passed as a String and groupId as a long.
     */
    void onAuthenticated(AuthInfo authInfo);

    void showText(String text);

    void showAgentMessage(
            String message,
            String avatarUrl,
            String agentId,
            Date time,
            long groupId);

    void onSendingChanged(boolean isSending);

    void onChatEnded();

    void showError(String error);

    void onTypingStopped();

    void onTypingStarted(String agentId);

    void onMenuSelected(String key);

    void onLinkOpened(String link);

    void onMessageReceived(ChatMessage message);

    void onMessageSent(ChatMessage message, String messageId);

    void onChatReady();

}
