/*
 * Collapses and expands a private-message section when its root view is tapped, swapping the
 * chevron icon and focusing the message field on expand. The expanded flag is the only state; the
 * click handler reads it and then flips it, while setExpanded sets it and updates the views in one
 * step.
 */
package app.feedback4

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ext.hide
import ext.onClick
import ext.show
import com.raltatia.android.R
import ui.binding.WritePrivateMessageBinding

class FeedbackExpander(
  private val binding: WritePrivateMessageBinding
) {
  private val context: Context = binding.root.context
  /**
   * Starting false does not touch the views, so they match the flag only after a click or a
   * setExpanded call.
   */
  private var expanded = false

  init {
    binding.root.onClick {
      // The branch reads the flag before flipping it: when false, expand runs and the flag then
      // becomes true.
      if (expanded) collapse() else expand()
      expanded = !expanded
    }
  }

  private fun collapse() {
    binding.layoutFeedbackMessage.hide()
    binding.imageFeedbackMsgOpenState.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chevron_down))
  }

  private fun expand() {
    binding.layoutFeedbackMessage.show()
    binding.imageFeedbackMsgOpenState.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chevron_up))
    // Focus moves to the field only on expand; collapse leaves focus as it was.
    binding.editTextFeedbackMessage.requestFocus()
  }

  fun getMessage(): String = binding.editTextFeedbackMessage.text.toString()

  fun setMessage(message: String) {
    binding.editTextFeedbackMessage.setText(message)
  }

  fun hideRoot() {
    binding.root.hide()
  }

  fun isExpanded(): Boolean = expanded

  /**
   * The flag and the views change together here, so a later click toggles from this value.
   */
  fun setExpanded(expanded: Boolean) {
    this.expanded = expanded
    if (expanded) {
      expand()
    } else {
      collapse()
    }
  }

  fun setHint(@StringRes hint: Int) {
    binding.layoutFeedbackMessage.hint = context.getString(hint)
  }

  fun setRecipientName(name: String) {
    binding.textFeedbackWritePrivateMessage.text = context.getString(R.string.feedback_write_a_message_to, name)
  }
}
