/*
 * Builds a chat-creation request from the language passed to apply and from the client's context:
 * the ticket id and an optional greeting taken from the custom data of a transferred chat. It
 * serializes the request to JSON and enqueues a POST to the "chats" path of the API endpoint. A
 * ChatResponseCallback built from the client and options receives the Chat response, and apply
 * itself returns null.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.Chat

class ChatCreationHandler<V, E>(
        val client: ChatPresenterDependencies,
        val menuId: Int,
        val verifiable: Boolean,
        val options: ChatPresenterDependencies.Callback2
): Converter<V> {
    override fun apply(language: V): Any? {
        // The input must be a non-null String. A null input throws NullPointerException, and any
        // other type throws ClassCastException.
        val languageCode = language!! as String
        val ujetContext = client.ujetContext
        val ticketId = ujetContext.ticketId
        // Optional greeting supplied through the custom data of a transferred chat
        val greeting = ujetContext.ujetCustomData?.data
                ?.get("external_chat_transfer")
                ?.get("greeting_override")
                ?.toString()
        val chatCreateRequest = ChatCreateRequest()
        chatCreateRequest.verifiable = verifiable
        val chatParams = ChatCreateRequest.ChatSettings()
        chatParams.menuId = menuId
        chatParams.language = languageCode
        chatParams.ticketId = ticketId
        chatParams.greeting = greeting
        chatCreateRequest.chat = chatParams
        val apiManager = client.apiManager
        val callback = ChatResponseCallback(client, options)
        val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "chats", HttpMethod.Post)
                .body(apiManager.serializer.toJson(chatCreateRequest))
                .build()
        apiManager.apiRunner.enqueue(request, Chat::class.java, callback)
        return null
    }
}
