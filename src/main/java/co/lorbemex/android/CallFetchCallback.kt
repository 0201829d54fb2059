/*
 * Decides from a fetched call record whether to open the incoming-call screen. Only a 200 response
 * with a body whose status maps to Connecting starts UjetIncomingCallActivity. Any other status,
 * an empty or non-200 response, or a network failure is only logged.
 */
package co.lorbemex.android

import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity
import co.lorbemex.android.service.UjetCallService

internal class CallFetchCallback(
    private val callService: UjetCallService,
    private val callId: Int
) : HttpCallback<Call> {
    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Call>) {
        val call = response.body
        if (response.statusCode == 200 && call != null) {
            if (CallStatus.fromKey(call.status) == CallStatus.Connecting) {
                Logger.info("Start UjetIncomingCallActivity for call %d", call.id)
                UjetIncomingCallActivity.start(callService, call.id)
            } else {
                Logger.info("Call %d was already %s", call.id, CallStatus.fromKey(call.status).name)
            }
        } else {
            // Logs the requested callId, because the body may be null here.
            Logger.warning("Call %d doesn't exists", callId)
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        Logger.warning("Can't get call %d", callId)
    }

}
