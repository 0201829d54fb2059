/*
 * Manages a VoIP call through one TwilioVoipManager kept in voipClient. startCall checks the
 * provider, installs a new client and requests call tokens. The client then handles the tokens
 * with this manager as its CallEventListener, so its events return through the notify methods to
 * listener. endCall and the state checks act only on a call matching the installed client.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.common.TaskCallback

class VoipCallManager(private val apiManager: ApiManager) : CallEventListener {

    interface VoipCallListener {
        fun onCallConnected(callId: Int)
        fun onCallReconnecting(callId: Int, retryCount: Int)
        fun onCallRinging(callId: Int)
        fun onCallDisconnected(callId: Int)
    }

    var voipClient: CallAction? = null

    var listener: VoipCallListener? = null

    /**
     * Runs once when a disconnect is reported; it is cleared at each startCall so an earlier
     * call's action does not fire for the new one.
     */
    var pendingCancel: Runnable? = null

    var connected = false

    fun startCall(call: Call, context: Context,
                  muted: Boolean, audioOutSpeaker: Boolean) {
        pendingCancel = null
        val provider = call.provider
        Logger.info("Begin to create call token call: %d, provider: %s",
                call.id, provider.name)

        if (provider == null) {
            throw IllegalArgumentException()
        }

        // Tokbox is never available; other providers need their SDK class on the classpath
        val clientClass = provider.className
        val availableClient = (provider != VoipProvider.Tokbox) && try {
            Class.forName(clientClass)
            true
        } catch (e: ClassNotFoundException) {
            false
        }

        if (!availableClient) {
            throw IllegalArgumentException()
        }

        // The client is created whatever the provider and installed before the token request, so
        // isCallActive already matches this call when credentials arrive.
        val twilioClient = TwilioVoipManager(call.id, context)
        twilioClient.call?.mute(muted)
        twilioClient.muted = muted
        voipClient = twilioClient

        val mCallback: TaskCallback<VideoCredentials> = object : TaskCallback<VideoCredentials> {
            override fun onTaskSuccess(o: VideoCredentials) {
                // Credentials are ignored if a newer startCall replaced the client, this manager
                // is already connected, or they are not for Twilio.
                if (!isCallActive(call) || connected ||
                    (if (voipClient != null) VoipProvider.Twilio else null) != o.getProvider()) {
                    Logger.debug("Another call is being connected")
                    return
                }

                voipClient?.handle(o, this@VoipCallManager)
            }

            override fun onTaskFailure() {
                // A failed token request is reported as a reconnect with retry count 0.
                listener?.onCallReconnecting(call.id, 0)
            }
        }

        val callId = call.id
        // callId fills the {callId} placeholder, so call 42 posts to calls/42/tokens.
        val requestBuilder = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                "calls/{callId}/tokens", HttpMethod.Post).param("callId", callId)
        apiManager.apiRunner.enqueue(requestBuilder.build(), VideoCredentials::class.java,
                HttpTaskCallbackAdapter(mCallback))
    }

    fun endCall(call: Call) {
        if (!isCallActive(call)) return
        if (voipClient == null) return

        when (voipClient) {
            is TwilioVoipManager -> {
                val tm = voipClient as TwilioVoipManager?
                val twilioCall = tm?.call

                if (twilioCall != null) {
                    // The state is set before disconnect() and call is cleared after, so
                    // isCallInState(call, 5) holds from before the disconnect starts.
                    tm?.connectionState = 5 // disconnect requested
                    twilioCall.disconnect()
                    tm?.call = null
                } else {
                    tm?.connectionState = 0 // no active call
                }
            }
        }
    }

    override fun notifyConnected(voipClient: CallAction) {
        listener?.onCallConnected((voipClient as TwilioVoipManager).callId)
    }

    override fun notifyReconnecting(voipClient: CallAction) {
        val client = voipClient as TwilioVoipManager
        listener?.onCallReconnecting(client.callId, client.retryCount)
    }

    override fun notifyDisconnected(voipClient: CallAction) {
        pendingCancel?.run()

        listener?.onCallDisconnected((voipClient as TwilioVoipManager).callId)
    }

    override fun notifyRinging(voipClient: CallAction) {
        listener?.onCallRinging((voipClient as TwilioVoipManager).callId)
    }

    fun isCallActive(call: Call): Boolean {
        // Needs an installed client, matching ids and a Twilio call: client 7 matches call 7 on
        // Twilio but not call 8.
        return voipClient != null && (voipClient as TwilioVoipManager).callId == call.id &&
                VoipProvider.Twilio == call.provider
    }

    fun isCallInState(call: Call, state: Int): Boolean {
        // Same match as isCallActive plus an exact connectionState, such as 5 right after endCall
        // on a live call.
        return voipClient != null && (voipClient as TwilioVoipManager).callId == call.id &&
                VoipProvider.Twilio == call.provider && voipClient != null &&
                (voipClient as TwilioVoipManager).connectionState == state
    }

}
