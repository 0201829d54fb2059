package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class FileTaskCallback(val preloader: AudibleMessagePreloader) :
        TaskCallback<String> {

    /**
     * State 4 marks failure; playback falls back to the connecting message.
     */
    override fun onTaskFailure() {
        preloader.state = 4
        preloader.playConnectingMessage()
    }

    override fun onTaskSuccess(fileName: String) {
        preloader.fileName = fileName
        // fileName is set before state 3 so advancePlayback can use it.
        preloader.state = 3
        AudibleMessagePreloader.advancePlayback(preloader)
    }
}
