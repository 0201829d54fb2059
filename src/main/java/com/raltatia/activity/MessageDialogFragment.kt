/*
 * Shows an alert with at most one button, built from a Bundle of arguments, and reports how it
 * closed. Callers fill the arguments through Builder or the factory functions, which also capture
 * a stack trace string for the error type. onCreate logs the display, and onCreateDialogImpl turns
 * the arguments into title, icon, message and button. A button or message tap goes through
 * sendResult, which sets resultSent, posts the tag to the activity-scoped DialogResultViewModel
 * and answers a target fragment with RESULT_OK, while onDismiss reports a cancel only when no
 * result was sent; auto-dismiss is a delayed message to DismissHandler that onPause clears.
 */
package com.raltatia.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.raltatia.android.R
import com.raltatia.core.analytics.AlertTracker
import com.raltatia.util.ViewUtil
import app.common.FormatUtils
import app.common2.AppConstants
import app.ext.markdownToSpanned
import ext.show
import java.lang.ref.WeakReference
import javax.inject.Inject
import app.di2.SessionManager

/**
 * A dialog fragment presenting the user with a message.
 */
class MessageDialogFragment : HiltInjectedFragment() {

    @Inject
    lateinit var getaroundConnector: SessionManager
    @Inject
    lateinit var dialogTracker: AlertTracker

    /**
     * Created anew each time the dialog is built; it carries the single auto-dismiss message (what
     * = 0).
     */
    private var dismissHandler: Handler? = null
    /**
     * Set before any result is posted, so that onDismiss, which runs afterwards, does not also
     * report a cancel or a dismiss event.
     */
    private var resultSent = false

    /**
     * These two are set only by Builder.build and are not stored in the arguments, so a fragment
     * re-created from its arguments starts at DEFAULT with an empty tag.
     */
    private var dialogType = DialogType.DEFAULT
    private var dialogTag = ""
    enum class DialogType {
        ERROR,
        DEFAULT,
    }

    private val dialogResultViewModel: DialogResultViewModel by activityViewModels()

    /**
     * Falls back to -1 both when the key is absent and when there are no arguments, and -1 means
     * no title resource throughout the class.
     */
    private val titleIdProvider by lazy { arguments?.getInt(PARAM_TITLE_ID, -1) ?: -1 }
    private val subtitleProvider by lazy { arguments?.getCharSequence(PARAM_TITLE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a fragment re-created by the system logs its display again.
        trackDisplay()
    }

    /**
     * Every display is tracked with the title id and resolved message; only ERROR dialogs attached
     * to an activity also log title, message and the stack trace tag, with "Unknown" as the title
     * when titleId is -1.
     */
    private fun trackDisplay() {
        val message: String = resolveMessage(arguments)

        dialogTracker.trackViewed(titleId, message)

        if (dialogType == DialogType.ERROR && activity != null) {
            val errorTitle = if (titleId > -1) getStringSafely(titleId) else "Unknown"

            getaroundConnector.logDialogMessage(errorTitle, message, dialogTag)
        }
    }

    /**
     * A message resource id takes precedence over message text: msgId 0 or above resolves the
     * resource, while a missing id (-1) uses the PARAM_MESSAGE text, or "Unknown" when that text
     * or the bundle is absent.
     */
    private fun resolveMessage(bundle: Bundle?): String {
        val messageId = bundle?.getInt(PARAM_MSG_ID, -1) ?: -1

        return if (messageId > -1) {
            getStringSafely(messageId)
        } else {
            bundle?.getCharSequence(PARAM_MESSAGE, "Unknown")?.toString() ?: "Unknown"
        }
    }

    /**
     * The tag is posted whether or not a target fragment exists; only a target fragment receives
     * the intent, which carries the original arguments plus the clicked control under
     * PARAM_CLICKED_ID.
     */
    private fun sendResult(clickedView: AppConstants.ButtonType) {
        resultSent = true
        this.tag?.let { tag ->
            dialogResultViewModel.postResult(tag)
        }
        if (targetFragment == null) {
            return
        }
        val intent = Intent()
        arguments?.let {
            intent.putExtras(it)
        }

        intent.putExtra(PARAM_CLICKED_ID, clickedView)

        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        // Replaced on every dialog build; a message pending on an older handler is not cleared by
        // onPause.
        dismissHandler = DismissHandler(this)
        val builder = AlertDialog.Builder(activity)

        // The button is on by default, and its label defaults to R.string.okay when OKAY_ID is not
        // set.
        val hasOkayButton = arguments?.getBoolean(HAS_OKAY_BUTTON, true) ?: true
        if (hasOkayButton) {
            val okayId = arguments?.getInt(OKAY_ID, R.string.okay) ?: R.string.okay
            // The click reports NEUTRAL_BUTTON through sendResult before tracking, so resultSent
            // is already true when the dialog then dismisses.
            builder.setPositiveButton(okayId) { _, _ ->
                sendResult(AppConstants.ButtonType.NEUTRAL_BUTTON)
                dialogTracker.trackDismissedAction(titleId, okayId, resolveMessage(arguments))
            }
        }

        val isCancelable = arguments?.getBoolean(PARAM_IS_CANCELABLE, true) ?: true
        setCancelable(isCancelable)
        // Unlike resolveMessage, the displayed text prefers PARAM_MESSAGE over the resource id, so
        // a dialog given both shows the text but tracks the resource string; without text,
        // arguments must be non-null.
        val message = arguments?.getCharSequence(PARAM_MESSAGE) ?: getStringSafely(arguments!!.getInt(PARAM_MSG_ID))
        var messageString: CharSequence? = message
        messageString = messageString?.let { ViewUtil.replaceLastSpaceWithNbsp(it) }
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.okay_dialog, null)
        // Tapping the message reports TEXT_VIEW only when a target fragment exists, and it does
        // not dismiss the dialog.
        if (targetFragment != null) {
            dialogView.findViewById<TextView>(R.id.text_message)!!.isClickable = true
            dialogView.findViewById<TextView>(R.id.text_message)!!.setOnClickListener {
                sendResult(AppConstants.ButtonType.TEXT_VIEW)
            }
        }
        // With arguments present, a missing icon defaults to the error triangle; only an icon id
        // above zero is shown, so setIconId(0) or a negative id hides it.
        val iconId = arguments?.getInt(PARAM_ICON_ID, R.drawable.dialog_error_triangle) ?: -1
        if (iconId > 0) {
            val drawable = ContextCompat.getDrawable(context!!, iconId)
            dialogView.findViewById<ImageView>(R.id.image_icon)!!.setImageDrawable(drawable)
            dialogView.findViewById<ImageView>(R.id.image_icon)!!.show()
            if (drawable is Animatable) {
                (drawable as Animatable).start()
            }
        }
        val title = arguments?.getCharSequence(PARAM_TITLE)

        // Title text wins over titleId; when both are absent (titleId -1), this code leaves the
        // title view untouched.
        if (!TextUtils.isEmpty(title)) {
            dialogView.findViewById<TextView>(R.id.text_title)!!.show()
            dialogView.findViewById<TextView>(R.id.text_title)!!.text = title
        } else {
            if (titleId != -1) {
                dialogView.findViewById<TextView>(R.id.text_title)!!.show()
                dialogView.findViewById<TextView>(R.id.text_title)!!.text = getStringSafely(titleId)
            }
        }

        // support hyperlink in dialog box
        dialogView.findViewById<TextView>(R.id.text_message)!!.movementMethod = LinkMovementMethod.getInstance()
        dialogView.findViewById<TextView>(R.id.text_message)!!.text = requireContext().markdownToSpanned(messageString.toString())

        builder.setView(dialogView)

        val dialog = builder.create()
        // Styled after create(); the safe call skips styling when the positive button is not
        // available yet.
        if (hasOkayButton) {
            // Make the button use the emphasized version of the body text style.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextAppearance(
                requireContext(),
                R.style.TextAppearance_Getaround_Body_Emphasized,
            )
        }

        // The auto-dismiss timer starts only once the dialog is shown, closing it 1500 ms later
        // unless onPause removes the message first.
        onShowListener = DialogInterface.OnShowListener {
            val text = dialog.findViewById<TextView>(co.lorbemex.android.R.id.text_message)
            val autoDismiss = arguments?.getBoolean(AUTO_DISMISS, false) ?: false
            if (autoDismiss) {
                dismissHandler?.sendEmptyMessageDelayed(0, 1500)
            }
        }

        val window = dialog.window
        window?.setBackgroundDrawableResource(R.drawable.dialog_bg)

        return dialog
    }

    /**
     * Exactly one report is made when no result was sent: a target fragment gets RESULT_CANCELED
     * with no data, otherwise the tag is posted as a dismiss event; an untagged dialog without a
     * target reports nothing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val target = targetFragment

        if (!resultSent) {
            if (target != null) {
                target.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            } else {
                tag?.let { tag ->
                    dialogResultViewModel.postDismiss(tag)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops a pending auto-dismiss so the handler does not dismiss the dialog while the
        // fragment is paused.
        dismissHandler?.removeMessages(0)
    }

    val titleId: Int
        get() = titleIdProvider

    /**
     * Collects arguments in a Bundle that becomes the fragment's arguments; the type is held
     * separately because build applies it to fields rather than to the bundle.
     */
    class Builder {

        private val bundle = Bundle()
        private var type = DialogType.DEFAULT

        fun build(): MessageDialogFragment {
            val fragment = MessageDialogFragment()
            fragment.arguments = bundle
            // The stack trace string is captured at build time, which is when the caller asks for
            // the dialog.
            if (type == DialogType.ERROR) {
                fragment.dialogTag = FormatUtils.getStackTraceString()
                fragment.dialogType = DialogType.ERROR
            }
            return fragment
        }

        fun setAutoDismiss(autoDismiss: Boolean): Builder {
            bundle.putBoolean(AUTO_DISMISS, autoDismiss)
            return this
        }

        fun setBigIcon(bigIcon: Boolean): Builder {
            bundle.putBoolean(BIG_ICON, bigIcon)
            return this
        }

        fun setHasOkayButton(hasOkayButton: Boolean): Builder {
            bundle.putBoolean(HAS_OKAY_BUTTON, hasOkayButton)
            return this
        }

        /**
         * Ids of zero or below hide the icon, and leaving it unset gives the error triangle.
         */
        fun setIconId(iconId: Int): Builder {
            bundle.putInt(PARAM_ICON_ID, iconId)
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            bundle.putBoolean(PARAM_IS_CANCELABLE, isCancelable)
            return this
        }

        fun setMessage(msg: CharSequence): Builder {
            bundle.putCharSequence(PARAM_MESSAGE, msg)
            return this
        }

        /**
         * Takes precedence over setMessage for tracking, but the displayed text prefers setMessage
         * when both are set.
         */
        fun setMessageId(msgId: Int): Builder {
            bundle.putInt(PARAM_MSG_ID, msgId)
            return this
        }

        fun setOkayId(okayId: Int): Builder {
            bundle.putInt(OKAY_ID, okayId)
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            bundle.putCharSequence(PARAM_TITLE, title)
            return this
        }

        fun setTitleId(titleId: Int): Builder {
            bundle.putInt(PARAM_TITLE_ID, titleId)
            return this
        }

        fun setType(type: DialogType): Builder {
            this.type = type
            return this
        }
    }

    /**
     * Holds the fragment weakly so a pending delayed message does not keep a destroyed fragment
     * alive, and acts only while the fragment is added, not being removed, and still has
     * AUTO_DISMISS set.
     */
    private class DismissHandler(fragment: MessageDialogFragment) : Handler() {
        private val fragmentRef: WeakReference<MessageDialogFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isAdded && !fragment.isRemoving) {
                if (msg.what == 0 &&
                    fragment.arguments?.getBoolean(AUTO_DISMISS, false) ?: false
                ) {
                    ViewUtil.dismissDialog(fragment)
                }
            }
        }
    }

    companion object {
        /**
         * Arguments used by dialog fragment
         */
        const val PARAM_IS_CANCELABLE: String = "isCancelable"
        const val HAS_OKAY_BUTTON: String = "hasOkayButton"
        const val OKAY_ID: String = "okayId"
        const val PARAM_ICON_ID: String = "iconId"
        const val PARAM_TITLE: String = "title"
        const val PARAM_TITLE_ID: String = "titleId"
        const val PARAM_MSG_ID: String = "msgId"
        const val PARAM_MESSAGE: String = "msg"
        const val AUTO_DISMISS: String = "autoDismiss"
        const val BIG_ICON: String = "bigIcon"

        /**
         * Return values.
         */
        const val PARAM_CLICKED_ID: String = "clickedView"

        /**
         * Creates a dialog with the given title and message.
         */
        fun create(titleId: Int, msgId: Int): MessageDialogFragment =
            Builder()
                .setTitleId(titleId)
                .setMessageId(msgId)
                .setType(DialogType.ERROR)
                .build()

        /**
         * Leaves the type at DEFAULT, so unlike create no error log or stack trace tag is
         * produced.
         */
        fun createWithIcon(titleId: Int, msgId: Int, iconId: Int): MessageDialogFragment =
            Builder()
                .setTitleId(titleId)
                .setMessageId(msgId)
                .setIconId(iconId)
                .build()

        fun createWithOkay(
            titleId: Int,
            msgId: Int,
            iconId: Int,
            okayId: Int,
        ): MessageDialogFragment =
            Builder()
                .setTitleId(titleId)
                .setMessageId(msgId)
                .setIconId(iconId)
                .setOkayId(okayId)
                .build()

        /**
         * Creates a dialog with the given message, iconId and okayId.
         */
        fun createWithMessageOkay(msg: CharSequence, iconId: Int, okayId: Int): MessageDialogFragment =
            Builder()
                .setOkayId(okayId)
                .setMessage(msg)
                .setIconId(iconId)
                .build()

        /**
         * Creates a dialog with the given title, message, and iconId.
         */
        fun createWithTitle(title: CharSequence, msg: CharSequence, iconId: Int): MessageDialogFragment =
            Builder()
                .setTitle(title)
                .setMessage(msg)
                .setIconId(iconId)
                .build()

        /**
         * An ERROR dialog with no title: trackDisplay logs it with "Unknown" as the title, since
         * titleId stays -1.
         */
        fun createErrorMessage(msg: CharSequence): MessageDialogFragment =
            Builder()
                .setMessage(msg)
                .setType(DialogType.ERROR)
                .build()

        /**
         * Same as createErrorMessage, so it also produces an ERROR dialog.
         */
        fun newInstance(msg: CharSequence): MessageDialogFragment = createErrorMessage(msg)
    }

    /**
     * The factory names the callers use for the companion's builders: the trailing Int after a
     * title and message is the icon, after a message alone the icon and okay label.
     */
    object FACTORY {
        /**
         * Only createFromResources, createFromMessage, newInstance(msg) and newInstance(titleId,
         * msgId) produce ERROR dialogs; every other entry here builds a DEFAULT one.
         */
        @JvmStatic fun create(titleId: Int, msgId: Int, iconId: Int): MessageDialogFragment = createWithIcon(titleId, msgId, iconId)
        @JvmStatic fun create(titleId: Int, msgId: Int, iconId: Int, okayId: Int): MessageDialogFragment = createWithOkay(titleId, msgId, iconId, okayId)
        @JvmStatic fun create(title: CharSequence, msg: CharSequence, iconId: Int): MessageDialogFragment = createWithTitle(title, msg, iconId)
        @JvmStatic fun create(msg: CharSequence, iconId: Int, okayId: Int): MessageDialogFragment = createWithMessageOkay(msg, iconId, okayId)
        @JvmStatic fun createFromResources(titleId: Int, msgId: Int): MessageDialogFragment = MessageDialogFragment.create(titleId, msgId)
        @JvmStatic fun createFromMessage(msg: CharSequence): MessageDialogFragment = createErrorMessage(msg)
        @JvmStatic fun newInstance(msg: CharSequence): MessageDialogFragment = createErrorMessage(msg)
        @JvmStatic fun newInstance(titleId: Int, msgId: Int): MessageDialogFragment = MessageDialogFragment.create(titleId, msgId)
        @JvmStatic fun newInstance(titleId: Int, msgId: Int, iconId: Int): MessageDialogFragment = createWithIcon(titleId, msgId, iconId)
        @JvmStatic fun newInstance(titleId: Int, msgId: Int, iconId: Int, okayId: Int): MessageDialogFragment = createWithOkay(titleId, msgId, iconId, okayId)
        @JvmStatic fun newInstanceWithIcon(msg: CharSequence, iconId: Int, okayId: Int): MessageDialogFragment = createWithMessageOkay(msg, iconId, okayId)
    }
}
