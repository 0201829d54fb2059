/*
 * Wraps the response to a call-creation POST. A body that is exactly "End user has a call in
 * progress" triggers a GET of in-progress calls for the device. After that lookup, whether it
 * succeeds or fails, the same CallRequest is POSTed to "calls" again with the original callback.
 * Any other response goes straight to callback, and transport failures go to fallbackCallback
 * instead.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class CallInProgressHandler(
    val apiManager: ApiManager,
    val callRequest: CallRequest,
    val callback: HttpCallback<Call>,
    val fallbackCallback: HttpCallback<Call>
) : HttpCallback<Call> {

    override fun onResponse(request: HttpRequest,
                            response: HttpResponse<Call>) {
        // Exact, case-sensitive match on the body text; any other body, including a null one,
        // takes the else branch.
        if ("End user has a call in progress" == response.bodyString) {
            Logger.info("End user has a call in progress")

            // Look up the in-progress calls first, then create the call either way
            val inProgressCallback = CallListCallback(apiManager, object : TaskCallback<Array<Call>> {
                override fun onTaskSuccess(result: Array<Call>?) {
                    createCall()
                }

                override fun onTaskFailure() {
                    createCall()
                }

                // Shared by both lookup outcomes; it serializes callRequest anew and hands the
                // result to the original callback, not to this handler.
                fun createCall() {
                    val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                                                      "calls",
                                                      HttpMethod.Post)
                            .body(apiManager.serializer.toJson(callRequest))
                            .build()
                    apiManager.apiRunner.enqueue(request, Call::class.java, callback)
                }

            })
            val inProgressRequest = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                                                        "calls",
                                                        HttpMethod.Get)
                    .queryParam("in_progress", true)
                    .queryParam("device_id", "<device_id>")
                    .build()
            apiManager.apiRunner.enqueue(inProgressRequest, Array<Call>::class.java, inProgressCallback)

        } else {
            // Forwarded unchanged, so non-2xx statuses also reach callback's onResponse.
            callback.onResponse(request, response)
        }
    }

    override fun onFailure(request: HttpRequest, e: Throwable) {
        // Network-level failures go to fallbackCallback, never to callback.
        fallbackCallback.onFailure(request, e)
    }

}
