/*
 * Starts an instant call once a VoIP provider is found. It reads whether an auth method exists,
 * resolves the language asynchronously, and builds a CallRequest with the provider key, menu,
 * language, ticket id, recording permission and that auth flag. It then hands the request to the
 * parent's createCall with the caller's listener. A missing provider cancels through the listener,
 * and a lookup error is reported to it.
 */
package co.lorbemex.android

class CallStarter constructor(
        private val parent: CallService,
        private val reason: String?,
        private val menuId: Int,
        private val recordingPermission: String?,
        private val callback: CallService.CallCreationListener
) : CallService.VoipProviderListener {
    override fun onProviderFound(voipProvider: VoipProvider) {
        // This is read before the language lookup and captured by the converter, so both branches
        // send the same value.
        val verifiable = AuthHelper(parent.context)
                .hasAuthMethod()
        parent.resolveLanguage(object : Converter<String> {
            override fun apply(language: String?): Any? {
                val request: CallRequest
                // Without a reason, the options reached through request.call are filled in. With a
                // reason, a fresh CallOptions is attached and carries it as voicemailReason.
                if (reason == null) {
                    if (voipProvider == null || language == null) {
                        // A null language returns before any request is built, so neither
                        // createCall nor any listener method is called and the caller hears
                        // nothing back.
                        return null
                    }
                    val ticketId = parent.ujetContext.ticketId
                    // recordingPermission must be non-null by the time a request is built, or this
                    // throws NullPointerException.
                    val permission = recordingPermission!!
                    request = CallRequest()
                    // the instant call reuses the call created with the request
                    val call = request.call!!
                    call.voipProvider = voipProvider.key
                    call.menuId = menuId
                    call.language = language
                    call.callType = CallCreateType.Instant.value
                    call.ticketId = ticketId
                    call.recordingPermission = permission
                    request.verifiable = verifiable
                } else {
                    if (voipProvider == null) {
                        return null
                    }
                    val ticketId = parent.ujetContext.ticketId
                    if (language == null) {
                        return null
                    }
                    val permission = recordingPermission!!
                    request = CallRequest()
                    request.call = CallRequest.CallOptions()
                    val call = request.call!!
                    call.menuId = menuId
                    call.language = language
                    call.voicemailReason = reason
                    call.voipProvider = voipProvider.key
                    call.callType = CallCreateType.Instant.value
                    call.ticketId = ticketId
                    call.recordingPermission = permission
                    request.verifiable = verifiable
                }
                // The converter always returns null, and the outcome reaches the caller only
                // through the listener passed to createCall.
                parent.createCall(request, callback)
                return null
            }
        })
    }

    override fun onNoProviderAvailable() {
        callback.onCancel()
    }

    override fun onError() {
        // Reports a provider lookup error with code 0 and a null second argument.
        callback.onError(0, null)
    }
}
