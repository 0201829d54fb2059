/*
 * Reads the selected menu's voice recording option, decides whether recording can start, and
 * passes that flag to the view's setLoading, but only while the view is enabled. An error turns
 * loading off.
 */
package co.lorbemex.android

import android.text.TextUtils
import co.lorbemex.android.clean.entity.menu.Menu

internal class RecordingSettingCallback(private val presenter: InCallPresenter) : UseCase.TaskListener<Any?> {
    override fun onError() {
        if (presenter.view.isEnabled) {
            presenter.view.setLoading(false)
        }
    }

    override fun onSuccess(response: Any?) {
        val menuResponse = response as GetSelectedMenu.MenuResponse
        val menu: Menu = menuResponse.menu
        val recordingOption = menu.voiceRecordingOption
        var canStartRecording = false
        if (!TextUtils.isEmpty(recordingOption)) {
            val recordingPermission = presenter.view.callerName
            // True for record_always, or for record_ask_user when the view's callerName equals
            // recording_permission_granted. A blank option leaves it false.
            canStartRecording = ("record_always" == recordingOption
                    || "record_ask_user" == recordingOption && "recording_permission_granted" == recordingPermission)
        }
        if (presenter.view.isEnabled) {
            presenter.view.setLoading(canStartRecording)
        }
    }
}
