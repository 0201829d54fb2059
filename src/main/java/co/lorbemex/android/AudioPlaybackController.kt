/*
 * Tracks audio message playback for calls: it owns an AudibleMessagePreloader and keeps the id
 * being played and an optional finish callback. stopPlayback stops and resets all of this. It also
 * decides from a call's type and status whether the call is an active incoming call.
 */
package co.lorbemex.android

import android.content.Context
import android.util.SparseBooleanArray

class AudioPlaybackController internal constructor(
    context: Context,
    useCaseHandler: TaskRunner,
    getAudibleMessages: ActionPresenter
) {

    internal val player = AudibleMessagePreloader(
        context, useCaseHandler,
        getAudibleMessages
    )
    var onPlaybackFinished: (() -> Unit)? = null
    internal val playedIds = SparseBooleanArray()
    internal var playingId = 0

    /**
     * True only for an incoming call whose status is one of the five listed; any other type or
     * status gives false.
     */
    fun isActiveIncomingCall(call: Call): Boolean {
        val type = CallType.fromLabel(call.type)
        val status = CallStatus.fromKey(call.status)
        return type == CallType.Incoming &&
                (status == CallStatus.Scheduled ||
                status == CallStatus.Queued ||
                status == CallStatus.Assigned ||
                status == CallStatus.Connecting ||
                status == CallStatus.Switching)
    }

    fun stopPlayback() {
        val audioPlayer = player.mediaPlayer
        // The inner media player is stopped and released only while it is playing, but the reset
        // below runs either way.
        if (audioPlayer != null && audioPlayer.mediaPlayer?.isPlaying == true) {
            val mediaPlayer = audioPlayer.mediaPlayer
            if (mediaPlayer != null) {
                mediaPlayer.stop()
                mediaPlayer.release()
                audioPlayer.mediaPlayer = null
            }
        }
        player.state = 5
        player.listener = null
        playingId = 0
        onPlaybackFinished = null
    }

}
