/*
 * Shows an after-hours chat message with a restart button: the constructor inflates the layout,
 * styles the message text from the given settings and wires the button to whatever listener is set
 * later. Either setMessage overload fills the message; only the spannable one makes links in it
 * respond to taps.
 */
package co.lorbemex.android

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.lorbemex.android.libs.FancyButtons.FancyButton

@SuppressLint("ViewConstructor")
class AfterHoursView(
    context: Context,
    ujetStyle: SettingsManager
) : LinearLayout(context) {

    /**
     * Read at click time, so a listener set after construction still takes effect; a click before
     * any listener is set does nothing.
     */
    private var restartChatListener: (() -> Unit)? = null

    internal var messageView: TextView? = null

    init {
        View.inflate(context, R.layout.ujet_view_chat_after_hours, this)
        isFocusable = false
        messageView = findViewById(R.id.after_hours_message)
        UjetUtils.applyPrimaryTextColor(ujetStyle, messageView!!)
        val restartChatButton = findViewById<FancyButton>(R.id.restart_button)
        restartChatButton.setOnClickListener { restartChatListener?.invoke() }
    }

    fun setMessage(spannableText: SpannableStringBuilder) {
        messageView?.apply {
            text = spannableText
            isClickable = true
            // Needed for link spans in the text to react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setMessage(text: String) {
        messageView?.apply {
            this.text = text
        }
    }

    fun setRestartChatButtonClickListener(listener: () -> Unit) {
        restartChatListener = listener
    }
}
