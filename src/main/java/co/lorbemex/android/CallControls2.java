/*
 * Declares the call-control operations a call implementation exposes: number and state setters,
 * mute, hold and connection queries, chat message handling, event availability and hang-up.
 */
package co.lorbemex.android;

public interface CallControls2 {
    void setNumber(String number);

    void setState(int state);

    boolean isMuted();

    boolean isOnHold();

    boolean handleMessage(BaseChatMessage chatMessage);

    boolean isAvailable(String eventType);

    boolean isConnected();

    void hangUp();
}
