/*
 * Logs failed chat escalations with the chat id: a warning when the response has no body, an error
 * with the throwable on failure, and nothing otherwise.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.Chat

/**
 * HTTP callback to escalate chat.
 */
internal class EscalateChatCallback(
    private val chat: Chat
) : HttpCallback<Escalation> {

    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Escalation>) {
        if (response.body == null) {
            Logger.warning("Failed to escalate chat %d", chat.id)
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        Logger.error(throwable, "Failed to escalate chat %d", chat.id)
    }
}
