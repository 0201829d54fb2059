/*
 * Reports a file task's outcome to the preloader. Success stores the file name and sets state 3,
 * failure sets state 4, and both then call playConnectingMessage.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class FileTaskCallback(val preloader: AudibleMessagePreloader) :
        TaskCallback<String> {

    override fun onTaskFailure() {
        preloader.connectingState = 4
        preloader.playConnectingMessage()
    }

    override fun onTaskSuccess(fileName: String) {
        preloader.connectingPath = fileName
        preloader.connectingState = 3
        preloader.playConnectingMessage()
    }
}
