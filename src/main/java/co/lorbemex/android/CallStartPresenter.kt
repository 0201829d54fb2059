/*
 * Creates a scheduled call once the selected menu id has been resolved in the background.
 * createCall looks up the menu id for the context's menu key. It then builds a CallService and
 * asks it for VoIP providers, giving a ScheduleCallCallback the menu id, date, name and recording
 * permission status. Results come back to this presenter through CallCreateCallback. onStart
 * closes the view when the stored call is already of scheduled type.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository
import java.util.Date

class CallStartPresenter(
        val context: Context,
        val ujetContext: UjetContext,
        val apiManager: ApiManager,
        val localRepository: LocalRepository,
        val view: ChatActivityView,
        val useCaseHandler: TaskRunner,
        val chooseLanguage: RequestHandler,
        val getSelectedMenuId: GetSelectedMenuId,
        val sessionId: String?
    ) : CallCreator {

    override fun createCall(name: String?, phoneNumber: String?, date: Date?) {
        useCaseHandler.runOnBackground(getSelectedMenuId,
                GetSelectedMenuId.LookupParams(ujetContext.menuKey),
                object : UseCase.TaskListener<GetSelectedMenuId.LookupResult> {
                    override fun onSuccess(response: GetSelectedMenuId.LookupResult) {
                        val ujetMenuId = response.code

                        val recordingPermission: String =
                            InternalData.store.getRecordingPermissionStatus(
                                context.applicationContext)

                        val callService = CallService(context, ujetContext, apiManager,
                                chooseLanguage, useCaseHandler, localRepository)
                        val callback = CallCreateCallback(this@CallStartPresenter)

                        // A null date never reaches the service; instead the callback gets an
                        // error with code 0 and no message.
                        if (date == null) {
                            callback.onError(0, null)
                        } else {
                            callService.fetchVoipProviders(ScheduleCallCallback(
                                callService, ujetMenuId, date, name,
                                recordingPermission,
                                callback))
                        }
                    }

                    // A failed menu lookup shows a generic call-creation error dialog and creates
                    // nothing.
                    override fun onError() {
                        val errorMessage = context.getString(R.string.ujet_error_call_create_fail_android)
                        UjetUtils.showErrorDialog(view, message = errorMessage)
                    }
                })

    }

    override fun onStart() {
        val call: Call? = localRepository.call
        if (call != null && CallType.fromLabel(call.type) == CallType.Scheduled) {
            view.finish()
        }
    }
}
