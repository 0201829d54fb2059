/*
 * Base dialog fragment whose subclasses build their dialog in onCreateDialogImpl. onCreateDialog
 * wraps that dialog with a show listener: for an AlertDialog, it colours the button named by
 * cancelButtonId gray and the other buttons accent, then forwards to onShowListener. onStart
 * colours a title divider, looked up by name in the dialog window. String helpers route through
 * ViewUtil with the current activity.
 */
package com.raltatia.widget

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import app.common.ResourceUtil

/**
 * A version of DialogFragment that will color the buttons, divider of the dialog to match app's style.
 */
abstract class ThemedDialogFragment : AppCompatDialogFragment() {
    /**
     * Called after the buttons are styled; it is read when the dialog shows, so set it before
     * then.
     */
    protected var onShowListener: DialogInterface.OnShowListener? = null
    /**
     * This button is coloured gray and the others accent; it is read at show time, so subclasses
     * must change it before the dialog is shown.
     */
    protected var cancelButtonId = BUTTON_NEGATIVE

    private fun changeButtonStyle(button: Button?, color: Int) {
        if (button == null) return
        val currentActivity: Activity? = activity
        // Styling is skipped when the fragment has no activity or the activity is finishing, which
        // keeps requireContext from running while detached.
        if (currentActivity != null && !currentActivity.isFinishing) {
            button.setTextColor(ContextCompat.getColor(requireContext(), color))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is still created, but the one from onCreateDialogImpl is returned
        super.onCreateDialog(savedInstanceState)
        val dialog: Dialog = onCreateDialogImpl(savedInstanceState)
        // Dialog holds only one show listener, so this replaces any listener set inside
        // onCreateDialogImpl; subclasses should use onShowListener instead.
        dialog.setOnShowListener { itemDialog ->
            if (dialog is AlertDialog) {
                // getButton returns null for buttons the dialog doesn't have, and
                // changeButtonStyle ignores those.
                intArrayOf(
                    BUTTON_POSITIVE,
                    BUTTON_NEUTRAL,
                    BUTTON_NEGATIVE
                ).forEach { buttonId ->
                    changeButtonStyle(
                        dialog.getButton(buttonId),
                        if (buttonId == cancelButtonId) R.color.gray else R.color.accent
                    )
                }
            }
            onShowListener?.onShow(itemDialog)
        }
        return dialog
    }

    /**
     * Override this in place of onCreateDialog() in children classes.
     */
    protected abstract fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = this.dialog
        dialog?.let { itemDialog ->
            val dividerId: Int = ResourceUtil.getIdentifierId(DIVIDER_IDENTIFIER_NAME)
            // If the window or the named view is missing, divider is null and nothing changes.
            val divider: View? = itemDialog.window?.findViewById(dividerId)
            divider?.setBackgroundResource(R.color.accent)
        }
    }

    fun getStringSafely(resId: Int): String {
        return ViewUtil.getFragmentString(activity, this, resId)
    }

    protected fun getStringSafely(resId: Int, vararg formatArgs: Any): String {
        return ViewUtil.formatFragmentString(activity, this, resId, *formatArgs)
    }

    companion object {
        private const val DIVIDER_IDENTIFIER_NAME = "titleDivider"
    }
}
