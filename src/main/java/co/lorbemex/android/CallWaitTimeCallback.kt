/*
 * Saves the expected voice-call wait from a channel-ids response into preferences. A non-200
 * status, an empty body or a failed request all store 86400 seconds.
 */
package co.lorbemex.android

class CallWaitTimeCallback(
    private val callRepository: PreferenceStore
) : HttpCallback<ChannelIds> {

    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<ChannelIds>) {
        val channelIds = response.body
        if (response.statusCode == 200 && channelIds != null) {
            storeCallWaitTime(channelIds.voiceCall)
        } else {
            storeCallWaitTime(86400)
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        storeCallWaitTime(86400)
    }

    fun storeCallWaitTime(expectedConnectTime: Int) {
        var waitTime = expectedConnectTime
        // The 30-second minimum applies only to expected_connect_time. call_wait_time stores the
        // raw value. For example, 10 is stored as 10 while the connect time becomes now plus 30000
        // ms.
        waitTime = Math.max(30 /* 30 seconds min */, waitTime)

        val expectedConnectAt = System.currentTimeMillis() + waitTime * 1000L
        callRepository.putInt("call_wait_time", expectedConnectTime)
        callRepository.putLong("expected_connect_time", expectedConnectAt)
    }
}
