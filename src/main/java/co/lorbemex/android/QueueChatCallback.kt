/*
 * Handles the result of queuing a chat: failure logs the chat id but still reports the chat as
 * started, and success passes a non-null chat to updateChat.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.model.Chat

internal class QueueChatCallback(private val owner: ChatPresenter, private val chatId: Int) : TaskCallback<Chat> {

    override fun onTaskFailure() {
        Logger.warning("Failed to queue the chat %d", chatId)
        owner.chatListener?.onChatStarted()
    }

    override fun onTaskSuccess(data: Chat?) {
        val chat = data ?: return
        owner.updateChat(chat)
    }
}
