/*
 * On a successful end-user lookup, copies the returned end user onto the chat service's message
 * handler.
 */
package co.lorbemex.android

import co.lorbemex.android.service.UjetChatService

internal class EndUserCallback(private val service: UjetChatService) : SimpleResultCallback<Any?>() {

    override fun onSuccess(result: Any?) {
        result as GetEndUserUseCase.GetEndUserResponse?
        val ujetRT = service.chatMessageHandler
        // Does nothing when the handler is not set, the result is null or it holds no end user, so
        // any earlier value stays.
        if (ujetRT != null && result != null) {
            result.endUser?.also { endUser ->
                ujetRT.endUser = endUser
            }
        }
    }
}
