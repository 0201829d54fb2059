package co.lorbemex.android

import android.content.Context

/**
 * Starts the call's VoIP connection once the previous VoIP client has disconnected.
 */
internal class VoipCancelTask(
    private val manager: VoipCallManager,
    private val call: Call,
    private val context: Context,
    private val muted: Boolean,
    private val speakerOn: Boolean
) : Runnable {
    override fun run() {
        manager.pendingCancel = null
        manager.startCall(call, context, muted, speakerOn)
    }
}
