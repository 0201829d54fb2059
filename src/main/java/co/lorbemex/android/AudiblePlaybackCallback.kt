package co.lorbemex.android

/**
 * Told when the audible messages of a call have been played: the call counts as played, and the
 * controller's finish callback runs once.
 */
class AudiblePlaybackCallback(
    private val controller: AudioPlaybackController,
    private val callId: Int
) : AudibleMessagePreloader.Listener {
    override fun onComplete() {
        controller.playedIds.put(callId, true)
        controller.playingId = 0
        val onFinished = controller.onPlaybackFinished
        controller.onPlaybackFinished = null
        onFinished?.invoke()
    }
}
