/*
 * Inflates a chat status row with an HTML-rendered message, a tinted agent avatar and a divider,
 * all styled from the given SettingsManager.
 */
package co.lorbemex.android

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat

class ChatStatusView(context: Context, private val ujetStyle: SettingsManager, message: String) :
    LinearLayout(context) {

  internal val statusText: TextView
  internal val agentAvatar: ImageView

  init {
    inflate(context, R.layout.ujet_view_chat_status, this)
    isFocusable = false
    statusText = findViewById(R.id.status_text)
    UjetUtils.applyHeaderTextColor(ujetStyle, statusText)
    // Legacy HTML mode parses tags, so angle brackets in the message are treated as markup.
    statusText.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)

    agentAvatar = findViewById(R.id.agent_avatar)
    UjetUtils.applyBackgroundTint(ujetStyle, agentAvatar)
    // Without a configured drawable, the avatar keeps whatever the layout supplies.
    ujetStyle.avatarDrawable?.let {
      agentAvatar.setImageDrawable(it)
    }

    findViewById<LinearLayout>(R.id.divider_line).run {
      setBackgroundColor(ujetStyle.dividerBackgroundColor)
    }
  }
}
