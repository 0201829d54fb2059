package co.lorbemex.android;

import co.lorbemex.android.data.chat.message.base.ChatMessage;

/**
 * What the chat screen asks of its presenter: its buttons, the messages the end user sends or
 * taps, and the dialogs' results.
 */
public interface ChatFragmentController extends Startable {
    void stop();

    void onQuickReplyClicked(AbstractCallSession chatMessage, ActionButton quickReplyButton);

    void resumeChat();

    void onChatUnavailableClosed();

    void onEscalateClicked();

    void onEndChatConfirmed();

    void onEndChatClicked();

    void onEndChatFromMenu();

    void enableSpeaker();

    void disableSpeaker();

    void onChatDismissed();

    void onExitClicked();

    void onRetryClicked();

    void onDeflectToVirtualAgent(int currentTime);

    void sendMessage(String message);

    boolean isEmailSent();

    void onPhotoRequested();

    void onSendClicked();

    void resendMessage(BaseChatMessage chatMessage);

    void onChatUnavailable(String message);

    void onChatInterrupted(String message);

    void cancelBiometrics();

    void onMediaMessageClicked(ChatMessage chatMessage);
}
