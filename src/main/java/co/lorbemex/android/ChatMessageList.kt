/*
 * Holds chat messages for a ChatMessageProvider consumer and re-sorts them after each add. It also
 * finds an ended-chat marker and finds media messages by local file id.
 */
package co.lorbemex.android

import co.lorbemex.android.data.chat.message.base.ChatMessage
import java.util.ArrayList
import java.util.TreeSet

class ChatMessageList : ChatMessageProvider {
    var hasMore: Boolean = false
    internal var listener: Startable? = null
    val messages = ArrayList<ChatMessage>()
    val localIds: MutableSet<Int> = TreeSet()
    var startIndex: Int = 0
    var endIndex: Int = 0

    override fun hasMore(): Boolean = hasMore

    fun hasSpecialMessage(): Boolean {
        // Iterates over a snapshot copy of the list rather than the live list.
        for (message in messages.toList()) {
            if (message is ChatEndedMessage) {
                return true
            }
        }

        return false
    }

    override fun getCount(): Int = messages.size

    override fun setListener(listener: Startable?) {
        this.listener = listener
    }

    override fun getMessage(index: Int): ChatMessage {
        return messages[index]
    }

    fun addMessage(message: ChatMessage) {
        messages.add(message)
        // Each add re-sorts the whole list by ChatMessage's natural ordering, so position does not
        // depend on arrival order, and every add costs a full sort.
        messages.sort()
    }

    fun findByLocalId(localMediaFileId: Int): BaseMediaMessage? {
        // Scans from the end, so if two messages share a local id, the later one in sort order is
        // returned; media files without a local id never match.
        var index = messages.size - 1
        while (index >= 0) {
            val message  = messages[index]
            if (message is BaseMediaMessage) {
                val localId = message.mediaFile.localId
                if (localId != null && localId == localMediaFileId) {
                    return message
                }
            }
            index--
        }

        return null
    }
}
