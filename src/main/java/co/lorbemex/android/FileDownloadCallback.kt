/*
 * Reports a file download to AudibleMessagePreloader. Success stores the path and sets holding
 * state 3, failure sets state 4, and both then call playHoldingMessage.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class FileDownloadCallback(val presenter: AudibleMessagePreloader
) : TaskCallback<String> {

    override fun onTaskSuccess(resultValue: String) {
        presenter.holdingPath = resultValue
        presenter.holdingState = 3
        presenter.playHoldingMessage()
    }

    override fun onTaskFailure() {
        presenter.holdingState = 4
        presenter.playHoldingMessage()
    }
}
