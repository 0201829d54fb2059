/*
 * Reads the selected menu's voice-recording option and sets the presenter's recording flag and the
 * view's visibility from it. "record_ask_user" enables recording on the presenter, "record_always"
 * shows the view, and any other value, an empty or null value, or an error leaves both off.
 */
package co.lorbemex.android

internal class RecordModeCallback(private val presenter: CallCreatePresenter) : SimpleResultCallback<Any?>() {

    override fun onSuccess(result: Any?) {
        result as GetSelectedMenu.MenuResponse
        val value = result.menu.voiceRecordingOption

        val isRecording: Boolean
        if (value.isNullOrEmpty()) {
            presenter.recordingEnabled = false
            isRecording = false
        } else {
            presenter.recordingEnabled = "record_ask_user" == value
            isRecording = "record_always" == value
        }

        if (presenter.view.isEnabled()) {
            presenter.view.setVisible(isRecording)
        }
    }

    override fun onError() {
        presenter.recordingEnabled = false
        if (presenter.view.isEnabled()) {
            presenter.view.setVisible(false)
        }
    }
}
