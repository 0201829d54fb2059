/*
 * Maps Twilio call events onto the shared TwilioVoipManager state and forwards them to a
 * CallEventListener. Each handler writes connectionState before notifying, so listeners read the
 * updated state. A failure carrying a CallException records its errorCode and goes to
 * notifyReconnecting, not to notifyDisconnected.
 */
package co.lorbemex.android

import com.twilio.voice.Call
import com.twilio.voice.CallException

internal class TwilioCallListener(
    private val callState: TwilioVoipManager,
    private val callStateListener: CallEventListener,
) : Call.Listener {
    /**
     * Ringing changes no state and notifies no one.
     */
    override fun onRinging(call: Call) {
    }

    override fun onConnectFailure(call: Call, callException: CallException) {
        callState.connectionState = 0 // disconnected
        callState.errorCode = callException.errorCode
        callStateListener.notifyReconnecting(callState)
        Logger.error(
            callException,
            "Twilio VoIP was failed with error code: %d",
            callException.errorCode
        )
    }

    override fun onConnected(call: Call) {
        Logger.info("Twilio call was connected")
        callState.connectionState = 2 // connected
        callStateListener.notifyConnected(callState)
    }

    /**
     * Only the state changes here; the listener hears nothing until onReconnected.
     */
    override fun onReconnecting(call: Call, callException: CallException) {
        Logger.info("Twilio call is reconnecting")
        callState.connectionState = 3 // reconnecting
    }

    override fun onReconnected(call: Call) {
        Logger.info("Twilio call is reconnected")
        callState.connectionState = 4 // reconnected
        callStateListener.notifyConnected(callState)
    }

    /**
     * A disconnect without an exception is a normal end reported through notifyDisconnected; with
     * one, the error code is stored and notifyReconnecting is called instead.
     */
    override fun onDisconnected(
        call: Call,
        callException: CallException?,
    ) {
        callState.connectionState = 0 // disconnected
        if (callException != null) {
            callState.errorCode = callException.errorCode
            callStateListener.notifyReconnecting(callState)
            Logger.error(
                callException,
                "Twilio VoIP was disconnected with error code: %d",
                callException.errorCode,
            )
        } else {
            callStateListener.notifyDisconnected(callState)
        }
    }
}
