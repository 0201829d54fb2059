/*
 * Places a single Twilio Voice call for one call id, with a connecting flag so repeated handle
 * calls do not start a second connection. handle and reset are synchronized on the instance, so a
 * connect and a shutdown never interleave.
 */
package co.lorbemex.android

import android.content.Context
import com.twilio.voice.Call
import com.twilio.voice.ConnectOptions
import com.twilio.voice.LogLevel
import com.twilio.voice.Voice
import java.util.HashMap

/**
 * Twilio VoIP manager which provides support for making VoIP calls.
 */
internal class TwilioVoipManager(
    internal val callId: Int,
    context: Context
) : CallAction() {

    private val appContext = context.applicationContext

    internal var call: Call? = null

    internal var muted = false

    internal var errorCode = 0

    internal var connectionState: Int = 0

    internal var retryCount = 0

    /**
     * Sets the Twilio Voice log level process-wide, again on every construction.
     */
    init {
        Voice.setLogLevel(LogLevel.WARNING)
    }

    @Synchronized
    override fun handle(token: VideoCredentials, listener: CallEventListener) {
        // Connects only when there is no call or the previous call has fully disconnected, and no
        // connect is already pending.
        if (call != null && call?.state != Call.State.DISCONNECTED) {
            Logger.info(
                "Skip to connect Twilio call because call status is %s",
                call?.state
            )
            return
        }

        if (connectionState == CONNECT_STATE_CONNECTING) {
            Logger.info("Skip to connect Twilio call because it is already on connecting")
            return
        }

        Logger.info("Start connecting Twilio call")

        connectionState = CONNECT_STATE_CONNECTING

        val params = HashMap<String, String>()

        params["call_id"] = callId.toString()
        // Params sent with the connect, identifying the call and marking the caller as the end
        // user.
        params["from"] = "end_user"

        val connectOptions = ConnectOptions.Builder(token.token)
            .params(params)
            .build()
        call = Voice.connect(appContext, connectOptions, TwilioCallListener(this, listener))

        // Applies a mute chosen before the call existed to the new call.
        call?.mute(muted)
    }

    @Synchronized
    override fun reset() {
        Logger.info("Shutdown Twilio VoIP")

        // Cleared first so the next handle is not blocked, even when the early return below keeps
        // a disconnected call object.
        connectionState = CONNECT_STATE_DISCONNECTED

        if (call?.state == Call.State.DISCONNECTED) {
            return
        }

        call?.disconnect()
        call = null
    }

    companion object {

        private const val CONNECT_STATE_DISCONNECTED = 0

        private const val CONNECT_STATE_CONNECTING = 1
    }
}
