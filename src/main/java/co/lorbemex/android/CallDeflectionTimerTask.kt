/*
 * When the timer fires, posts a GET for this call's deflections to the main thread, with a
 * CallDeflectionCallback carrying actionTime, then marks the presenter's call state ready and
 * cancels its announcement timer.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.CallDeflection
import java.util.TimerTask

class CallDeflectionTimerTask(val call: InCallPresenter,
                              val callId: Int,
                              val actionTime: Int) : TimerTask() {

    override fun run() {
        UjetUtils.runOnMainThread(Runnable {
            // Fetch the deflections of the call
            val apiManager = call.apiManager
            val callback = CallDeflectionCallback(call, actionTime)
            // The "{call_id}" placeholder in the path is filled from callId by param below.
            val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                                              "calls/{call_id}/deflections",
                                              HttpMethod.Get)
                    .param("call_id", callId)
                    .build()
            apiManager.apiRunner.enqueue(request, CallDeflection::class.java, callback)
        })

        // Runs on the timer thread right after posting, so it does not wait for the deflection
        // request to be sent or answered.
        call.callState?.setReady(true)
        call.cancelAnnouncementTimer()
    }

}
