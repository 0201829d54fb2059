package co.lorbemex.android;

/**
 * The chat presenter's way to the running chat service (through the chat screen that is bound to
 * it).
 */
public interface ChatServiceInteractor {
    void updateEscalation(int escalationId);

    boolean requeueChat();

    boolean reconnectChat();

    void escalateChat();

    boolean endChat();

    void trackSessionEnded(String endedBy);

    boolean sendChatMessage(String message);

    boolean resendMessage(BaseChatMessage chatMessage);
}
