/*
 * Sends the field's text through the fragment's presenter on an Enter key event when the field is
 * not empty, then clears the field.
 */
package co.lorbemex.android.app.chat

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView

class ChatEditorActionListener(
    val text: EditText,
    val fragment: ChatFragment
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Editor actions without a key event are not consumed; any event that has one is consumed,
        // even when nothing is sent.
        event ?: return false

        if (text.text.isNotEmpty() && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            fragment.presenter?.sendMessage(view.text.toString())

            text.setText("")
        }

        return true
    }
}
