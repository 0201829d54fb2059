/*
 * Keeps the current Chat, refreshes it from the API either once or by polling, and reports changes
 * to a ChatListener; it also fetches virtual agent settings for a menu. Polling is a chain:
 * scheduleRefresh posts a delayed runnable that fetches the chat, and each response or failure
 * schedules the next link while the chat is still refreshable. The chatRefreshing flag keeps only
 * one link of that chain pending at a time. Fetched chats reach the listener through updateChat,
 * which drops any whose id differs from the current chat.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.Chat

class ChatPresenter(
    internal val apiManager: ApiManager,
    chatFactory: ChatPresenterDependencies
) {
    private val chatFactory: ChatPresenterDependencies

    internal var chatListener: ChatListener? = null

    internal var chat: Chat? = null
    private var chatActive = false
    private var chatRefreshing = false
    private var paused = false
    internal var retryCount = 0
    interface ChatListener {
        fun onChatStarted()
        fun onChatLoaded(chat: Chat)
        fun onChatRefreshed(chat: Chat)
        fun onChatClosed(chat: Chat)
        fun onSessionReset()
        fun onVirtualAgentSettings(virtualAgentConfig: VirtualAgentConfig?)
        fun onMenuSelected(token: String, menuId: Int, language: String?)
    }

    fun setChatListener(chatListener: ChatListener?) {
        this.chatListener = chatListener
    }

    /**
     * The listener receives the chat being closed before the field is cleared; when there is no
     * chat, onChatClosed is not called.
     */
    fun clearChat() {
        chatActive = false
        val value = chat
        if (value != null) {
            chatListener?.onChatClosed(value)
        }
        chat = null
    }

    /**
     * A one-off fetch that neither starts polling nor touches chatRefreshing; non-200 responses
     * and failures are only logged.
     */
    internal fun refreshChat() {
        val local = chat
        if (local != null) {
            apiManager.getChat(
                local.id,
                object : HttpCallback<Chat> {
                    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Chat>) {
                        val data = response.body
                        if (response.statusCode == 200 && data != null) {
                            updateChat(data)
                        } else {
                            Logger.warning("Failed to refresh chat %d", local.id)
                        }
                    }

                    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                        Logger.warning(throwable, "Failed to refresh chat %d", local.id)
                    }
                }
            )
        }
    }

    internal fun scheduleRefresh() {
        val c = chat
        // Does nothing while a refresh is already pending, so repeated calls do not stack delayed
        // runnables.
        if (c != null && chatActive && !paused && !chatRefreshing) {
            val refresh = Runnable {
                // Rechecked after the delay because the chat may have been cleared or deactivated
                // meanwhile; in that case chatRefreshing is reset below and the chain ends.
                if (isRefreshable()) {
                    val chat = chat
                    if (chat != null) {
                        apiManager.getChat(
                            chat.id,
                            object : HttpCallback<Chat> {
                                override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Chat>) {
                                    chatRefreshing = false
                                    if (isRefreshable()) {
                                        val data = response.body
                                        if (response.statusCode == 200 && data != null) {
                                            updateChat(data)
                                        }
                                        // Also reached after a non-200 response, so polling goes
                                        // on after server errors as long as the chat stays
                                        // refreshable.
                                        scheduleRefresh()
                                    }
                                }

                                override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) = run {
                                    chatRefreshing = false
                                    if (isRefreshable()) {
                                        scheduleRefresh()
                                    }
                                }
                            }
                        )
                        return@Runnable
                    }
                }
                chatRefreshing = false
            }
            // A queued chat is polled every 5000 ms and a chat in any other status every 30000 ms.
            val delay: Long = if (c.chatStatus === AssignmentStatus.Queued) {
                (5 * 1000).toLong()
            } else {
                (30 * 1000).toLong()
            }
            UjetUtils.runDelayed(refresh, delay)
            chatRefreshing = true
        }
    }

    /**
     * A chat with another id is ignored, so a late response for a cleared or replaced chat does
     * not overwrite the current one.
     */
    internal fun updateChat(updatedChat: Chat) {
        if (chat != null && chat?.id == updatedChat.id) {
            chat = updatedChat
            chatListener?.onChatRefreshed(updatedChat)
        }
    }

    private fun isRefreshable(): Boolean {
        return chat != null && chatActive && !paused
    }

    init {
        this.chatFactory = chatFactory
    }

    fun loadVirtualAgentSettings(menuId: Int, language: String) {
        val httpCallback = object : HttpCallback<VirtualAgentConfig> {

            override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<VirtualAgentConfig>) {
                // A missing body is logged with the raw response but is still passed to the
                // listener as null; on a transport failure the listener is not called at all.
                if (response.body == null) {
                    Logger.warning(
                        "Failed to get virtual agent settings for menu %d and language \"%s\": %s",
                        menuId, language, response.rawBody
                    )
                }
                chatListener?.onVirtualAgentSettings(response.body)
            }

            override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                Logger.warning(
                    throwable, "Failed to get virtual agent settings for menu %d and language \"%s\"",
                    menuId, language
                )
            }
        }
        // menuId fills the path placeholder and language is sent as the lang query parameter.
        val httpRequest = HttpRequest.HttpRequestBuilder(
            apiManager.endpointUrl,
            "menus/{menuId}/virtual_agent_settings", HttpMethod.Get
        )
            .param("menuId", menuId)
            .queryParam("lang", language)
            .build()

        apiManager.apiRunner.enqueue(httpRequest, VirtualAgentConfig::class.java, httpCallback)
    }
}
