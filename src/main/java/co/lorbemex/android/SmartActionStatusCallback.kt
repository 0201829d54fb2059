/*
 * Only logs the outcome; nothing is retried or passed on to other code.
 */
package co.lorbemex.android

/**
 * Logs the result of the in-session smart action status request.
 */
internal class SmartActionStatusCallback : HttpCallback<Map<*, *>> {
  override fun onResponse(
    httpRequest: HttpRequest,
    response: HttpResponse<Map<*, *>>
  ) {
    // Only an exact 200 counts as sent; any other code, including other 2xx codes, is logged as a
    // warning with that code.
    when (val statusCode = response.statusCode) {
      200 -> Logger.info("Sent in session smart action status request")
      else -> Logger.warning("Failed to send in session smart action status request with code : %d", statusCode)
    }
  }

  override fun onFailure(
    httpRequest: HttpRequest,
    throwable: Throwable
  ) {
    Logger.debug(throwable, "Sending in session smart action status request failed")
  }
}
