package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage

class ChatMessageUpdateTask(
    @JvmField val store: ChatMessageList,
    @JvmField val message: ChatMessage
) : Runnable {

    /**
     * Type checks come before the localId check, so ChatMessageEntry, ChatEndedMessage and
     * AgentChatMessage never take the localId path.
     */
    override fun run() {
        when {
            // The entry itself is not added. Only the most recent TransferStartedMessage is removed,
            // if any.
            message is ChatMessageEntry -> {
                // Remove the last TransferStartedMessage of the list
                for (i in store.messages.indices.reversed()) {
                    if (store.messages[i] is TransferStartedMessage) {
                        store.messages.removeAt(i)
                        break
                    }
                }
            }
            message is ChatEndedMessage -> {
                // Added only while the store is not enabled; otherwise it is dropped.
                if (!store.hasMore()) {
                    store.addMessage(message)
                }
            }
            message is AgentChatMessage -> {
                store.addMessage(message)
                store.endIndex++
            }
            message.localId != 0 -> { // Has localId:
                // 0) Find the original local message for replace, starting from the end of the list
                var original: ChatMessage? = null
                for (i in store.messages.indices.reversed()) {
                    val candidate = store.messages[i]
                    if (candidate.localId == message.localId) {
                        original = candidate
                        break
                    }
                }

                if (original != null && // 1) Message was in local list
                    original.localId != 0
                ) {
                    // Sending updates status, index and timestamp in place. Resent and Failed are
                    // replaced by the new message. Any other status keeps the original.
                    when (original.status) {
                        // 2) Update just status if sending
                        SendStatus.Sending -> {
                            original.status = message.status
                            original.messageIndex = message.messageIndex
                            original.timestamp = message.timestamp
                            Logger.verbose(
                                "Updated original chat message status: %d %s",
                                original.localId, original.status
                            )
                        }
                        SendStatus.Resent, SendStatus.Failed -> {
                            // Replace the original message if status is Resent or Failed
                            store.messages.remove(original)
                            store.addMessage(message)
                        }
                        else -> Logger.warning(
                            "Ignore message because already sent: %d",
                            original.localId
                        )
                    }
                } else {
                    // 3) Message is not in the local list: add it
                    store.addMessage(message)
                    when (message) {
                        is TextMessage -> {
                            store.startIndex++
                        }
                        is AgentChatMessage -> {
                            store.endIndex++
                        }
                    }
                }
                // 4) Deactivate all AbstractCallSession messages when a TextMessage arrives
                if (message is TextMessage) {
                    store.messages.filterIsInstance<AbstractCallSession>().forEach { it.isActive = false }
                }
            }
            else -> { // No localId:
                store.addMessage(message)
                if (message is TextMessage) {
                    store.startIndex++
                }
            }
        }
        // Notify the listener
        store.listener?.start()
    }
}
