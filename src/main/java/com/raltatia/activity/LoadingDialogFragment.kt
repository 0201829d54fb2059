/*
 * Shows a themed progress dialog whose message is a string resource styled with a text appearance.
 * Callers can replace that message while the dialog is up.
 */
package com.raltatia.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.SpannableString
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ThemedDialogFragment

internal class LoadingDialogFragment : ThemedDialogFragment() {
    /**
     * This is assigned only in onCreateDialogImpl, so setMessage must not be called before the
     * dialog has been created.
     */
    private lateinit var progressDialog: ProgressDialog

    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        // getInt gives 0 for a missing key, so msgId is null only when the fragment has no
        // arguments.
        val msgId = arguments?.getInt("msgId")

        progressDialog = ProgressDialog(activity, R.style.Dialog_Getaround_ProgressDialog).apply {
            if (msgId != null) {
                setMessage(buildSpannableMessage(msgId))
            }
        }

        return progressDialog
    }

    fun setMessage(msgId: Int) {
        // Writing the id back to the arguments makes a recreated dialog show the latest message
        // rather than the one given to newInstance.
        arguments?.putInt("msgId", msgId)
        progressDialog.setMessage(buildSpannableMessage(msgId))
    }

    private fun buildSpannableMessage(msgId: Int): SpannableString = ViewUtil.createAppearanceText(
        activity,
        getStringSafely(msgId),
        R.style.LoadingDialogTextAppearance,
    )

    companion object {
        fun newInstance(msgId: Int): LoadingDialogFragment {
            return LoadingDialogFragment().apply {
                arguments = Bundle().also {
                    it.putInt("msgId", msgId)
                }
            }
        }
    }
}
