/*
 * Turns the call creation response into listener callbacks, and stores a returned call in the
 * local repository before onCallCreated, so the call is already saved when the listener runs.
 */
package co.lorbemex.android

internal class CallResponseHandler internal constructor(
  private val client: CallService,
  private val callback: CallService.CallCreationListener
) : HttpCallback<Call> {
  override fun onResponse(
    httpRequest: HttpRequest,
    response: HttpResponse<Call>
  ) {
    val statusCode = response.statusCode
    if (statusCode == 200) {
      val call = response.body
      if (call != null) {
        client.localRepository.setCall(call)
        callback.onCallCreated(call)
      } else {
        // A 200 with no body and a transport failure both report code 0 and no body.
        callback.onError(0, null)
      }
    } else {
      callback.onError(statusCode, response.bodyString)
    }
  }

  override fun onFailure(
    httpRequest: HttpRequest,
    throwable: Throwable
  ) {
    callback.onError(0, null)
  }
}
