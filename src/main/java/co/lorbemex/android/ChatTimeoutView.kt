package co.lorbemex.android

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * Built only from code with a SettingsManager, so it lacks the XML-inflation constructor and the lint
 * warning is suppressed.
 */
@SuppressLint("ViewConstructor")
class ChatTimeoutView(context: Context, ujetStyle: SettingsManager) : LinearLayout(context) {
    init {
        View.inflate(context, R.layout.ujet_view_chat_timeout, this)

        setFocusable(false)

        // Apply custom style
        UjetUtils.styleSecondaryButton(ujetStyle, findViewById<FancyButton>(R.id.restart_button))
        UjetUtils.applyPrimaryTextColor(ujetStyle, findViewById<TextView>(R.id.message_text_view))
    }
}
