package co.lorbemex.android

import com.twilio.conversations.CallbackListener
import com.twilio.conversations.ConversationsClient

/**
 * Callback is called when the [ConversationsClient] is retrieved.
 */
internal class ConversationsClientCallback<T>(
        val manager: TwilioChatManager,
        val token: String
) : CallbackListener<ConversationsClient> {
    override fun onSuccess(client: ConversationsClient) {
        // A client delivered after the manager became inactive is not kept and is shut down.
        if (manager.active) {
            // The old client loses its listener and is shut down, so the manager listens to only
            // one client.
            if (manager.client != null) {
                Logger.debug("Conversation Client already exists so shutdown existing client")
                manager.client?.removeListener(manager)
                manager.client?.shutdown()
            }

            Logger.debug("Received completely initialized ConversationsClient")

            manager.client = client
            manager.client?.addListener(manager)
        } else {
            client.shutdown()
        }

        if (manager.active) {
            // The token is applied to the client just installed.
            manager.client?.updateToken(token, StatusLogListener("Updated the token of ipMessagingClient", "Failed to update the token of ipMessagingClient because "))
        }
    }
}
