/*
 * Passes a chat-load HTTP result to the given callback: only a 200 status with a parsed body
 * stores the chat in the local repository and reports it loaded; any other response reports its
 * status and raw body as an error.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.Chat

internal class ChatResponseCallback(
    private val chatController: ChatPresenterDependencies,
    private val callback: ChatPresenterDependencies.Callback2
) : HttpCallback<Chat> {

    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Chat>) {
        val chat = response.body
        val code = response.statusCode
        if (code == 200 && chat != null) {
            chatController.localRepository.setChat(chat)
            callback.onChatLoaded(chat)
        } else {
            callback.onError(code, response.bodyString)
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        // Code 0 with a null body marks a failure that produced no HTTP response.
        callback.onError(0, null)
    }
}
