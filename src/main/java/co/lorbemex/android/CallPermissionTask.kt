/*
 * A Runnable that checks the call manager still matches the given channel and session. If so, it
 * fetches VoIP providers and passes them to a CallStarter whose listener is bound to the same
 * call.
 */
package co.lorbemex.android

class CallPermissionTask(val callManager: CallManager, private val channelId: Int, private val sessionId: String?, private val recordingPermission: String) : Runnable {
    override fun run() {
        // When the call does not match, the task does nothing.
        if (CallManager.matchesCall(callManager, channelId, sessionId)) {
            val factory = callManager.callFactory
            factory.fetchVoipProviders(CallStarter(factory, sessionId, channelId, recordingPermission, CallStartListener(callManager, channelId, sessionId)))
        }
    }
}
