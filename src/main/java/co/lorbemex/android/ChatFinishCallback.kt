/*
 * Handles the result of finishing a chat. Failure logs the chat id and clears the chat; a non-null
 * success updates the chat and clears it once its status is Canceled, Failed or Finished.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.model.Chat

internal class ChatFinishCallback(private val owner: ChatPresenter, private val chatId: Int) :
    TaskCallback<Chat> {

    override fun onTaskFailure() {
        Logger.warning("Failed to finish the chat %d", chatId)
        owner.clearChat()
    }

    override fun onTaskSuccess(data: Chat?) {
        val chat = data ?: return
        owner.updateChat(chat)
        if (chat.chatStatus == AssignmentStatus.Canceled ||
            chat.chatStatus == AssignmentStatus.Failed ||
            chat.chatStatus == AssignmentStatus.Finished
        ) {
            owner.clearChat()
        }
    }
}
