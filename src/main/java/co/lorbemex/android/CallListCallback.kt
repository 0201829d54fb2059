/*
 * Handles the HTTP list of calls by sending one status update per call through ApiManager, with
 * all updates sharing one collector sized to the number of calls. Any non-200 status or transport
 * failure is reported as task failure.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

/**
 * Marks each received call as failed and executes callback.onTaskSuccess
 * when every call is updated, or at once when there is no call.
 */
internal class CallListCallback(
  private val apiManager: ApiManager,
  private val callback: TaskCallback<Array<Call>>
) : HttpCallback<Array<Call>> {
  override fun onResponse(
    httpRequest: HttpRequest,
    response: HttpResponse<Array<Call>>
  ) {
    if (response.statusCode == 200) {
      val calls = response.body
      // A null or empty body succeeds at once with an empty array, so no update request is sent.
      if (calls.isNullOrEmpty()) {
        callback.onTaskSuccess(emptyArray<Call>())
      } else {
        val resultCollector = CanceledCallsTask(callback, calls, Call::class.java, calls.size)
        for (call in calls) {
          val status = CallStatus.fromKey(call.status)
          var endReason: CallEndReason? = null
          var message: String? = null
          // End reason and message are attached only to calls that have already ended: canceled
          // ones get EndUserCanceled and the rest get EndUserAbandoned. Other calls are failed
          // with both left null.
          if (status.isEnded) {
            val canceled = CallStatus.fromKey(call.status).isCanceled
            endReason = if (canceled) CallEndReason.EndUserCanceled else CallEndReason.EndUserAbandoned
            message = "Previous call doesn't exist in Android SDK"
          }
          apiManager.updateCallStatus(call.id, CallStatus.Failed, endReason, message, resultCollector.taskCallback())
        }
      }
    } else {
      callback.onTaskFailure()
    }
  }

  override fun onFailure(
    httpRequest: HttpRequest,
    throwable: Throwable
  ) {
    callback.onTaskFailure()
  }

}
