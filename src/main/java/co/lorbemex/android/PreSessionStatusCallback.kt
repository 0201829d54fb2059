/*
 * Logs the outcome of the pre-session smart action status request and does nothing else. Only
 * status 200 counts as success; any other status is logged as a warning with its code, and
 * transport failures are logged as errors.
 */
package co.lorbemex.android

class PreSessionStatusCallback : HttpCallback<Map<*, *>> {

    override fun onFailure(request: HttpRequest, e: Throwable) {
        Logger.error(e, "Sending pre session smart action status request failed")
    }

    override fun onResponse(request: HttpRequest,
                            response: HttpResponse<Map<*, *>>) {
        val statusCode = response.statusCode
        if (statusCode == 200) {
            Logger.info("Sent pre session smart action status request")
        } else {
            Logger.warning("Failed to send pre session smart action status request with code : %d",
                            statusCode)
        }
    }
}
