package co.lorbemex.android;

/**
 * Told how a VoIP client's call goes: connected, reconnecting after an error, ringing, or
 * disconnected.
 */
public interface CallEventListener {
    void notifyConnected(CallAction voipClient);

    void notifyReconnecting(CallAction voipClient);

    void notifyDisconnected(CallAction voipClient);

    void notifyRinging(CallAction voipClient);
}
