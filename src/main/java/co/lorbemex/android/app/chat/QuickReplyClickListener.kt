/*
 * Forwards a quick-reply button click to the fragment's presenter, with the button's action and
 * the message it belongs to.
 */
package co.lorbemex.android.app.chat

import android.view.View

import co.lorbemex.android.data.chat.message.base.ChatMessage
import co.lorbemex.android.ActionButton
import co.lorbemex.android.QuickReplyMessage

class QuickReplyClickListener(
    val quickReplyButton: ActionButton,
    view: View,
    val fragment: ChatFragment,
    val message: ChatMessage
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The message must be an AbstractCallSession, or this cast throws ClassCastException.
        fragment.presenter?.onQuickReplyClicked(message as co.lorbemex.android.AbstractCallSession, quickReplyButton)
    }
}
