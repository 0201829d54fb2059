/*
 * Shows a dialog with one text field, prefilled from the fragment arguments, and turns a confirmed
 * entry into a PromoCodeEvent on the event bus. The fragment registers with the bus in onCreate
 * and unregisters in onDestroy, so it receives the EditTextConsumedEvent that answers a
 * submission. On success the answer closes the dialog, on failure it returns focus to the field,
 * and in either case it closes the loading dialog shown on submit. onCreateDialogImpl must run
 * before a submit or an answer, since it creates the field and the loading fragment both of them
 * use.
 */
package com.raltatia.activity

import org.greenrobot.eventbus.Subscribe

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.common2.EventBus
import app.rental.model.EditTextConsumedEvent
import app.rental.model.PromoCodeEvent
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ThemedDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder

class EditTextDialog : ThemedDialogFragment() {

    /**
     * Set in onCreateDialogImpl from the inflated layout; read on submit and by the answer
     * handler.
     */
    private var editText: EditText? = null

    private var loadingFragment: LoadingDialogFragment? = null

    // Entered text without surrounding whitespace, or null when nothing is left
    private val trimmedPromoCode: String?
        get() {
            val s = editText?.text.toString()

            var start = 0
            var end = s.length - 1
            var startDone = false

            // Leading characters up to and including space are skipped first, then trailing ones;
            // e.g. "  ab " moves start to 2 and end to 3 and yields "ab", while an empty or
            // all-blank text lets start pass end and returns null.
            while (start <= end) {
                if (!startDone && s[start] <= ' ') {
                    start++
                } else if (!startDone) {
                    startDone = true
                } else if (s[end] <= ' ') {
                    end--
                } else {
                    val str = s.subSequence(start, end + 1).toString()
                    return if (str.isNotEmpty()) {
                        str
                    } else {
                        null
                    }
                }
            }

            return null
        }

    /**
     * Runs from the show listener because the dialog's buttons exist only once it is shown;
     * replacing the positive button's click listener keeps the dialog open on OK so it can wait
     * for the answer event.
     */
    private fun setupDialogButtons(dialog: AlertDialog, titleId: Int, di: DialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { v ->
            onSubmitClicked(titleId, v)
        }
        ViewUtil.showKeyboard(activity, editText)
    }

    private fun onSubmitClicked(titleId: Int, view: View) {

        ViewUtil.hideKeyboard(activity)

        // A blank entry closes the dialog at once, but the event below is still posted, carrying a
        // null code.
        if (trimmedPromoCode == null) {
            dismiss()
        } else {
            // The loading dialog stays up until onEditTextConsumedEvent closes it.
            loadingFragment?.show(parentFragmentManager, "EditText")
        }
        EventBus.post(
            PromoCodeEvent(
                titleId,
                trimmedPromoCode
            )
        )
    }

    private fun dismissLoadingDialog() {
        // isAdded covers the blank-entry path, where the loading dialog was never shown;
        // loadingFragment is non-null only after onCreateDialogImpl has run.
        if (loadingFragment!!.isAdded) {
            loadingFragment!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.register(this)
    }

    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        // Missing arguments fall back to 0.
        val titleId = arguments?.getInt("ARGUMENTS_TITLE_ID") ?: 0
        val layoutId = arguments?.getInt("ARGUMENTS_LAYOUT_ID") ?: 0
        val loadingMsgId = arguments?.getInt("ARGUMENTS_LOADING_MSG_ID") ?: 0

        val context = ContextThemeWrapper(
            activity,
            com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog_Alert
        )

        val builder = DialogBuilder(context, R.style.EditDialogTheme)
        builder.setPositiveButton(R.string.okay, null)
        builder.setNegativeButton(com.raltatia.android.R.string.cancel, null)
        builder.setTitle(titleId)

        val contentView = LayoutInflater.from(activity)
            .inflate(layoutId, null)

        editText = contentView.findViewById(android.R.id.message)
        // Prefills the field with the code given to newInstance and places the cursor after it.
        editText?.setText(arguments?.getString("promoCode"))
        editText?.let {
            it.setSelection(it.text?.length ?: 0)
        }

        builder.setView(contentView)

        loadingFragment = LoadingDialogFragment.newInstance(loadingMsgId)

        val dialog = builder.create()
        onShowListener = DialogInterface.OnShowListener { di -> setupDialogButtons(dialog, titleId, di) }

        return dialog
    }

    override fun onDestroy() {
        EventBus.unregister(this)
        super.onDestroy()
    }

    @Suppress("unused")
    @Subscribe
    fun onEditTextConsumedEvent(event: EditTextConsumedEvent) {
        if (event.success) {
            dismiss()
        } else {
            editText?.requestFocus()
        }
        // The no-argument Handler posts to the current thread's looper, so the loading dialog is
        // closed 1 ms later, after this handler has returned rather than inside it.
        Handler().postDelayed({
            dismissLoadingDialog()
        }, 1)
    }

    companion object Factory {

        /**
         * Stores the values in the fragment arguments, which the fragment manager keeps across
         * recreation, under the same keys onCreateDialogImpl reads.
         */
        fun newInstance(
            titleId: Int,
            layoutId: Int,
            loadingMsgId: Int,
            code: String?
        ): EditTextDialog {
            val dialog = EditTextDialog()
            val arguments = Bundle()
            arguments.putInt("ARGUMENTS_TITLE_ID", titleId)
            arguments.putInt("ARGUMENTS_LAYOUT_ID", layoutId)
            arguments.putInt("ARGUMENTS_LOADING_MSG_ID", loadingMsgId)
            arguments.putString("promoCode", code)
            dialog.arguments = arguments
            return dialog
        }
    }
}
