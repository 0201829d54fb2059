/*
 * Inflates a dismiss panel with a message and two styled buttons, resume and new chat. Their
 * clicks are forwarded to lambdas supplied later through the two setters, and a click before its
 * setter is called does nothing.
 */
package co.lorbemex.android

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton

class ChatDismissView(context: Context, ujetStyle: SettingsManager) :
    LinearLayout(context) {

  /**
   * These fields are nullable so listeners can be attached after inflation; the click handlers
   * read them at click time.
   */
  private var onResumeChatClick: (() -> Unit)? = null
  private var onNewChatClick: (() -> Unit)? = null

  init {
    inflate(context, R.layout.ujet_view_chat_dismiss, this)

    isFocusable = false

    findViewById<TextView>(R.id.message_text_view).run {
      UjetUtils.applyPrimaryTextColor(ujetStyle, this)
    }
    findViewById<MaterialButton>(R.id.resume_chat_button).run {
      UjetUtils.styleMaterialButton(ujetStyle, this)
      setOnClickListener {
        onResumeChatClick?.invoke()
      }
    }
    findViewById<MaterialButton>(R.id.new_chat_button).run {
      UjetUtils.styleMaterialButton(ujetStyle, this)
      setOnClickListener {
        onNewChatClick?.invoke()
      }
    }
  }

  fun setNewChatButtonClickListener(listener: () -> Unit) {
    onNewChatClick = listener
  }

  fun setResumeChatButtonClickListener(listener: () -> Unit) {
    onResumeChatClick = listener
  }
}
