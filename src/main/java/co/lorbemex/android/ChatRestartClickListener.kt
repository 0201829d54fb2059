package co.lorbemex.android

import android.view.View
import co.lorbemex.android.app.chat.ChatFragment

/**
 * The restart button shown when the chat timed out: asks the presenter to connect the chat again.
 */
internal class ChatRestartClickListener(private val fragment: ChatFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.presenter?.onRetryClicked()
    }
}
