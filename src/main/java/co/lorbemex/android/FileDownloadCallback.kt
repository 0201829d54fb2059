package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class FileDownloadCallback(val presenter: MediaMessagePreloader
) : TaskCallback<Any?> {

    /**
     * The result must be the downloaded file path string. Success sets state 3 and failure sets
     * state 4; both then refresh the preloader.
     */
    override fun onTaskSuccess(resultValue: Any?) {
        val filePath = resultValue as String
        presenter.fileName = filePath
        presenter.downloadState = 3
        presenter.updateState()
    }

    override fun onTaskFailure() {
        presenter.downloadState = 4
        presenter.updateState()
    }
}
