package co.lorbemex.android

import android.view.View

/**
 * The button under an ended chat: asks the chat screen to start over.
 */
class ChatEndedClickListener(private val adapter: ChatAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onRefresh()
    }
}
