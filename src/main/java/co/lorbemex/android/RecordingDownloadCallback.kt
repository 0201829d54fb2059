/*
 * Stores a recording download's outcome on the preloader, then asks it to play; the state is set
 * first so playRecordingMessage sees it.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class RecordingDownloadCallback(private val owner: AudibleMessagePreloader) : TaskCallback<String> {

    override fun onTaskSuccess(fileName: String) {
        owner.recordingPath = fileName
        owner.recordingState = 3 // file downloaded
        owner.playRecordingMessage()
    }

    override fun onTaskFailure() {
        owner.recordingState = 4 // download failed
        owner.playRecordingMessage()
    }
}
