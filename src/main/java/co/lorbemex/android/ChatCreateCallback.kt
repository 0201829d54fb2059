/*
 * Feeds chat-creation outcomes back into a ChatPresenter, zeroing its retryCount in every case. On
 * success it stores the chat, notifies the listener, schedules a refresh and loads virtual agent
 * settings for the given position and the chat's language. Errors go to the listener's
 * onMenuSelected with a fixed message, and completion triggers onSessionReset.
 */
package co.lorbemex.android

import co.lorbemex.android.data.model.Chat

/**
 * HTTP callbacks for chat creation.
 */
internal class ChatCreateCallback(
    private val presenter: ChatPresenter,
    private val position: Int
) : ChatPresenterDependencies.Callback2 {

    override fun onChatLoaded(chat: Chat) {
        presenter.apply {
            retryCount = 0
            this.chat = chat
            chatListener?.onChatLoaded(chat)
            scheduleRefresh()

            loadVirtualAgentSettings(position, chat.language)
        }
    }

    override fun onError(code: Int, msg: String?) {
        presenter.apply {
            retryCount = 0
            chatListener?.onMenuSelected(
                "Failed to create a chat",
                code,
                msg
            )
        }
    }

    override fun onCompleted() {
        presenter.apply {
            retryCount = 0
            chatListener?.onSessionReset()
        }
    }
}
