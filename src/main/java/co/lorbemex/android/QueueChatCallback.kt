package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.model.Chat

internal class QueueChatCallback(private val owner: ChatPresenter, private val chatId: Int) : TaskCallback<Any?> {

    /**
     * A failed queue still reports onChatStarted to the listener; only success updates the chat.
     */
    override fun onTaskFailure() {
        Logger2.warning("Failed to queue the chat %d", chatId)
        owner.listener?.onChatStarted()
    }

    override fun onTaskSuccess(data: Any) {
        val chat = data as Chat
        ChatPresenter.updateChat(owner, chat)
    }
}
