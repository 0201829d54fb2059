/*
 * Sets the owner's isRecording flag from the selected menu's voice recording option.
 */
package co.lorbemex.android

import android.text.TextUtils

internal class RecordAskCallback(val owner: CallDeflectionController) : UseCase.TaskListener<Any?> {

    override fun onSuccess(response: Any?) {
        val menuResponse = response as GetSelectedMenu.MenuResponse?
        val voiceRecordingOption = menuResponse?.menu?.voiceRecordingOption
        // Only "record_ask_user" yields true. A null response or menu, an empty option, any other
        // value or an error all give false.
        owner.isRecording = if (TextUtils.isEmpty(voiceRecordingOption)) false
        else "record_ask_user" == voiceRecordingOption
    }

    override fun onError() {
        owner.isRecording = false
    }
}
