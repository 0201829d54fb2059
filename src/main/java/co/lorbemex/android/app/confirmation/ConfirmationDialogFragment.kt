/*
 * Shows a two-button confirmation dialog and reports the user's choice through the parent fragment
 * manager's fragment result API. create packs the title, message, button labels, request key and
 * request code into the arguments. onCreate unpacks them into fields that onCreateDialog uses to
 * fill and style the layout. Each exit posts a bundle under requestKey carrying requestCode and a
 * result code, then dismisses. The close button sends RESULT_CANCELED, and either labelled button
 * sends RESULT_OK plus a true flag under its own key.
 */
package co.lorbemex.android.app.confirmation

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.libs.FancyButtons.FancyButton

class ConfirmationDialogFragment @Keep constructor() : BaseDialogFragment() {

    companion object Companion {
        /**
         * Title and message may be null, in which case their views are hidden. The button labels
         * are stored as given, and onCreate dismisses the dialog if either one is empty.
         */
        fun create(requestKey: String, requestCode: Int, title: String?, message: String?, firstButtonText: String, secondButtonText: String): ConfirmationDialogFragment {
            val fragment = ConfirmationDialogFragment()
            fragment.arguments = bundleOf(
                    "title" to title,
                    "message" to message,
                    "first_button" to firstButtonText,
                    "second_button" to secondButtonText,
                    "args_request_key" to requestKey,
                    "args_request_code" to requestCode)
            return fragment
        }
    }

    var title: String? = null

    var message: String? = null

    var firstButton: String? = null

    var secondButton: String? = null

    var requestKey: String? = null

    /**
     * Int.MIN_VALUE marks a missing request code and is sent back unchanged in every result
     * bundle.
     */
    var requestCode: Int = Int.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

        arguments?.let {
            title = it.getString("title", null)
            message = it.getString("message", null)

            firstButton = it.getString("first_button", null)
            secondButton = it.getString("second_button", null)

            requestKey = it.getString("args_request_key", null)
            requestCode = it.getInt("args_request_code", Int.MIN_VALUE)
        }

        // Dismisses straight away when either button label is empty or absent; title and message
        // have no such requirement.
        if (TextUtils.isEmpty(firstButton) || TextUtils.isEmpty(secondButton)) {
            dismiss()
        }

        Logger.discard("ConfirmationDialogFragment onCreate completed")
    }

	/**
	 * Sends RESULT_CANCELED with no button key, so listeners can tell a cancel from a click
	 * because no button key is present. With a null requestKey, no result is posted and the dialog
	 * only dismisses.
	 */
	override fun close() {
        val resultBundle = bundleOf(
                "request_code" to requestCode,
                "result_code" to Activity.RESULT_CANCELED)

        requestKey?.let { parentFragmentManager.setFragmentResult(it, resultBundle) }
        dismiss()
    }

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = createRouter().apply {
            contentHeight = R.layout.ujet_dialog_alert_confirmation
            gravity = Gravity.CENTER
            contentType = -2
        }

        val dialog = dialogBuilder.setMessageVisible(false).createDialog()

        val title = dialog.findViewById<TextView>(R.id.title)

        UjetUtils.applyTypeface(presenter, title)

        title.setTextColor(presenter.titleTextColor())

        // this.title is the string field, while the local title is the TextView found above.
        if (TextUtils.isEmpty(this.title)) {
            title.visibility = View.GONE
        } else {
            title.text = this.title
            title.visibility = View.VISIBLE
        }

        dialog.findViewById<LinearLayout>(R.id.divider_line).setBackgroundColor(presenter.getDividerBackgroundColor())

        val description: TextView = dialog.findViewById(R.id.description)

        UjetUtils.applyTypeface(presenter, description)

        description.setTextColor(presenter.descriptionTextColor())

        if (TextUtils.isEmpty(message)) {
            description.visibility = View.GONE
        } else {
            description.text = message
            description.visibility = View.VISIBLE
        }

        dialog.findViewById<ImageButton>(R.id.cancel_button).setOnClickListener {
            close()
        }

        val firstButtonView: FancyButton = dialog.findViewById(R.id.first_button)
        firstButtonView.setText(firstButton)
        firstButtonView.setOnClickListener {
            notifyResult("extras_first_button_clicked")
        }
        UjetUtils.stylePrimaryButton(presenter, firstButtonView)

        val secondButtonView: FancyButton = dialog.findViewById(R.id.second_button)
        secondButtonView.setText(secondButton)

        secondButtonView.setOnClickListener {
            notifyResult("extras_second_button_clicked")
        }
        UjetUtils.styleSecondaryButton(presenter, secondButtonView)

        Logger.discard("ConfirmationDialogFragment onCreateDialog completed")

        return dialog
    }

	/**
	 * Listeners receive clickedButtonKey mapped to true. For example, the second button posts
	 * extras_second_button_clicked=true, request_code and result_code RESULT_OK. As in close, a
	 * null requestKey skips posting.
	 */
	fun notifyResult(clickedButtonKey: String) {
        val resultBundle = bundleOf(
                clickedButtonKey to true,
                "request_code" to requestCode,
                "result_code" to Activity.RESULT_OK)

        requestKey?.let { parentFragmentManager.setFragmentResult(it, resultBundle) }
        dismiss()
    }
}
