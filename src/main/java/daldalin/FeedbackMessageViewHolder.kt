/*
 * Shows an editable message to one target inside a feedback list row, and a tap on the row toggles
 * it between collapsed and expanded. bind copies the model's target, saved text and expand flag
 * into the views and keeps the model as feedbackMessage. The row click and onSave write back to
 * that same object and report it through the listener. While the row is attached, a text watcher
 * debounces edits, so a MessageUpdateTask reports the text only after 250 ms with no further
 * change.
 */
package daldalin

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.crashreport.CrashReporter
import ext.gone
import ext.onClick
import ext.setKeyboardVisible as setFocusAndKeyboard
import ext.visible
import com.raltatia.android.R
import com.raltatia.feature.rating.model.FeedbackMessageTo
import com.raltatia.feature.rating.owner.model.DaldaLinItemModel
import rating.owner.feedback.FeedbackItemsAdapter
import ui.binding.WritePrivateMessageBinding
import java.util.Timer
import java.util.TimerTask

class FeedbackMessageViewHolder(
    private val viewBinding: WritePrivateMessageBinding,
    private val listener: FeedbackItemsAdapter.FeedbackActionListener
): FeedbackItemViewHolder(viewBinding.root) {
    /**
     * Set only by bind; while it is null, row taps and onSave do nothing.
     */
    private var feedbackMessage: FeedbackMessageTo? = null
    private val context: Context = itemView.context

    init {
        // Reads isExpanded before flipping it: an expanded row (true) collapses, the flag becomes
        // false, and the listener gets the updated object.
        viewBinding.root.onClick {
            feedbackMessage?.let {
                if (it.isExpanded) {
                    showMessageField()
                } else {
                    hideMessageField()
                }
                it.isExpanded = !(it.isExpanded)
                listener.onMessageChanged(it)
            }
        }

        viewBinding.editTextFeedbackMessage.setOnClickListener {
            viewBinding.editTextFeedbackMessage.requestFocus()
        }
    }

    /**
     * Collapses the row: hides the input layout and shows the down chevron.
     */
    private fun showMessageField() {
        viewBinding.layoutFeedbackMessage.gone()
        viewBinding.openStateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_down_chevron))
    }

    /**
     * Expands the row: shows the input layout and the up chevron, then moves focus into the field.
     */
    private fun hideMessageField() {
        viewBinding.layoutFeedbackMessage.visible()
        viewBinding.openStateIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_up_chevron))
        viewBinding.editTextFeedbackMessage.requestFocus()
    }

    private fun setHint(@StringRes hint: Int) {
        viewBinding.layoutFeedbackMessage.hint = context.getString(hint)
    }

    private fun setMessageText(message: String) {
        viewBinding.editTextFeedbackMessage.setText(message)
    }

    private fun setTargetName(name: String) {
        viewBinding.writeMessageTitle.text = context.getString(R.string.feedback_write_a_message_to, name)
    }

    /**
     * beforeTextChanged throws away the previous Timer, which cancels its pending task, and
     * creates a new one for afterTextChanged to schedule on. Typing "a" then "b" within 250 ms
     * therefore sends a single update, and it carries "ab".
     */
    private val textWatcher = object : TextWatcher {
        private var debounceTimer: Timer? = null

        override fun afterTextChanged(text: Editable?) {
            debounceTimer?.schedule(MessageUpdateTask(text), 250)
        }

        override fun beforeTextChanged(text: CharSequence?, position: Int, oldLength: Int, newLength: Int) {
            debounceTimer?.cancel()
            debounceTimer = Timer()
        }

        override fun onTextChanged(text: CharSequence?, position: Int, oldLength: Int, newLength: Int) {
            //not in use currently
        }

        // Clears the Timer so that nothing scheduled before detaching can still run.
        fun cancelPending() {
            debounceTimer?.cancel()
            debounceTimer = null
        }
    }

    override fun onAttached() {
        viewBinding.editTextFeedbackMessage.addTextChangedListener(textWatcher)
        viewBinding.editTextFeedbackMessage.setFocusAndKeyboard(true)
    }

    override fun bind(itemModel: DaldaLinItemModel) {
        val messageTo = itemModel.messageTo
        feedbackMessage = messageTo
        messageTo?.let {
            when (it.target) {
                // This branch sets a hint and hides the divider; the RENTER branch sets no hint of
                // its own and shows the divider. In both, a null saved message leaves the field's
                // current text untouched.
                FeedbackMessageTo.MessageTarget.GETAROUND -> {
                    setTargetName(context.getString(R.string.getaround))
                    setHint(R.string.feedback_hint_leave_msg_to_getaround)
                    it.message?.apply { setMessageText(this)}
                    viewBinding.divider.gone()
                }

                FeedbackMessageTo.MessageTarget.RENTER -> {
                    // A missing renter name gives an empty name in the title.
                    setTargetName(itemModel.renterName ?: "")
                    it.message?.apply { setMessageText(this) }
                    viewBinding.divider.visible()
                }

                else -> CrashReporter.logMessage("Trying to message to unknown target: ${it.target}")
            }

            // Applied for every target, including an unknown target that was only logged.
            if (it.isExpanded) {
                hideMessageField()
            } else {
                showMessageField()
            }
        }
    }

    override fun onDetached() {
        viewBinding.editTextFeedbackMessage.removeTextChangedListener(textWatcher)
        // The watcher is removed first, so no later edit can create a Timer after the pending work
        // is cancelled.
        textWatcher.cancelPending()
        viewBinding.editTextFeedbackMessage.setFocusAndKeyboard(false)
    }

    override fun onSave() {
        feedbackMessage?.apply {
            // Writes the field's current text at once, bypassing the debounce; a null Editable
            // stores null.
            message = viewBinding.editTextFeedbackMessage.text?.toString()
            listener.onMessageChanged(this)
        }
    }

    /**
     * Runs on the Timer's background thread, so onMessageChanged is called off the main thread.
     * The text is read when the task runs, not when it was scheduled; the message it updates is
     * the one bound when it was scheduled.
     */
    private inner class MessageUpdateTask(private val editable: Editable?) : TimerTask() {
        private val target: FeedbackMessageTo? = feedbackMessage

        override fun run() {
            target?.apply {
                message = editable?.toString()
                listener.onMessageChanged(this)
            }
        }
    }
}
