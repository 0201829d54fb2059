/*
 * Callback set a chat session reports to: token refresh, incoming messages with sid, author, date
 * and index, and the outcome of each sent message. It also receives connection and conversation
 * state changes, and participant join, leave and typing events, each through its own method.
 */
package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

import java.util.Date;

/**
 * Listener for chat input callback
 */
public interface ChatCallbacks {

    void onTokenRefreshed(AuthInfo authInfo);

    void onMessageReceived(String sid, String body, String author, Date date, long messageIndex);

    void onMessageSent(BaseChatMessage message, String messageSid);

    void onMessageFailed(BaseChatMessage message);

    void onSynchronizationError(String error);

    void onTwilioConnected();

    void onInConversation();

    void onDisconnected();

    void onConnectionChanged(boolean connected);

    void onParticipantAdded(String identity);

    void onParticipantDeleted(String identity);

    void onTypingStarted(String identity);

    void onTypingEnded(String identity);

}
