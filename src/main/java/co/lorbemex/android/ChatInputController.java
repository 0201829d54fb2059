package co.lorbemex.android;

/**
 * Chat Input Controller interface to manage chat input UI
 */
public interface ChatInputController {

    /**
     * Sets chat listener
     *
     * @param listener   the chat listener
     */
    void setChatListener(ChatCallbacks listener);

    /**
     * Sets input listener
     *
     * @param listener  the input listener
     */
    void setInputListener(BaseChatMessage listener);

    /**
     * Clears input state
     */
    void clearInput();

    /**
     * Shows sending UI
     */
    void showSendingState();

    /**
     * Hides sending UI
     */
    void hideSendingState();

    /**
     * Checks if the input is sending
     *
     * @return the boolean value
     */
    boolean isSending();

    /**
     * Checks if the input is enabled
     *
     * @return the boolean value
     */
    boolean isInputEnabled();

}
