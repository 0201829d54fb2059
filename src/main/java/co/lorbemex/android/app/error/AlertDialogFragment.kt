/*
 * Shows a centered alert or error dialog built from arguments that one of three factories stores,
 * and can report how it was closed to the parent fragment manager. The factories write the bundle,
 * onCreate reads it back into title, message and icon flag, and onCreateDialog builds the view
 * from those fields, so the arguments must be set before the fragment is created. The confirm
 * button reports RESULT_OK and close reports RESULT_CANCELED, both through deliverResult, and both
 * then dismiss, which also runs the optional dismiss listener.
 */
package co.lorbemex.android.app.error

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.R
import co.lorbemex.android.UjetUtils
import co.lorbemex.android.libs.FancyButtons.FancyButton

/**
 * Show error/alert message with the result callback.
 *
 * @property alertIconEnabled whether to show alert icon on top
 */
internal class AlertDialogFragment @Keep constructor() : BaseDialogFragment() {

    /**
     * Argument keys shared by the factories, onCreate and deliverResult; the posted result bundle
     * uses the separate keys request_code and result_code.
     */
    companion object {
        private const val ARGS_MESSAGE = "message"
        private const val ARGS_ERROR = "error"
        private const val ARGS_TITLE = "title"
        private const val ARGS_ALERT_ICON_ENABLED = "alert_icon_enabled"
        private const val ARGS_REQUEST_KEY = "args_request_key"
        private const val ARGS_REQUEST_CODE = "args_request_code"

        /**
         * Error dialog with no request key, so deliverResult never posts a result for it; its
         * title falls back to the common error string.
         */
        fun newErrorInstance(
            errorMessage: String
        ): AlertDialogFragment = AlertDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARGS_MESSAGE, errorMessage)
                putBoolean(ARGS_ERROR, true)
            }
        }

        /**
         * Error dialog that reports its outcome; with a null requestKey it behaves like
         * newErrorInstance.
         */
        fun newErrorWithRequestInstance(
            errorMessage: String,
            requestKey: String?,
            requestCode: Int
        ): AlertDialogFragment = AlertDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARGS_MESSAGE, errorMessage)
                putBoolean(ARGS_ERROR, true)
                putString(ARGS_REQUEST_KEY, requestKey)
                putInt(ARGS_REQUEST_CODE, requestCode)
            }
        }

        /**
         * Non-error dialog, so a null title stays null and no default title is substituted.
         */
        fun newRequestInstance(
            requestKey: String,
            requestCode: Int,
            title: String?,
            message: String,
            alertIconEnabled: Boolean
        ): AlertDialogFragment = AlertDialogFragment().apply {
            arguments = bundleOf(
                ARGS_TITLE to title,
                ARGS_MESSAGE to message,
                ARGS_ERROR to false,
                ARGS_ALERT_ICON_ENABLED to alertIconEnabled,
                ARGS_REQUEST_KEY to requestKey,
                ARGS_REQUEST_CODE to requestCode
            )
        }
    }

    private var title: String? = null
    private var message: String? = null
    private var alertIconEnabled: Boolean = false
    /**
     * Runs after every dismiss through this class, including the one onCreate makes when no
     * message was given.
     */
    var onDismissListener: (() -> Unit)? = null

    /**
     * Send the result to the parent fragment manager when a request key was given.
     */
    fun deliverResult(resultCode: Int) {
        // request_code falls back to Int.MIN_VALUE when there are no arguments or no stored code;
        // e.g. newErrorWithRequestInstance("Oops", "k", 7) followed by confirm posts request_code
        // 7 and result_code -1 (RESULT_OK) under key "k".
        val requestKey = arguments?.getString(ARGS_REQUEST_KEY, null)
        val result = bundleOf(
            "request_code" to (arguments?.getInt(ARGS_REQUEST_CODE, Int.MIN_VALUE) ?: Int.MIN_VALUE),
            "result_code" to resultCode
        )
        // Without a key nothing is posted, as for dialogs from newErrorInstance.
        if (requestKey != null) {
            parentFragmentManager.setFragmentResult(requestKey, result)
        }
    }

    override fun dismiss() {
        super.dismiss()
        onDismissListener?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            message = getString(ARGS_MESSAGE)
            // Error dialogs use the fragment's common error string when no title was stored; other
            // dialogs keep whatever title was stored, possibly null.
            title = if (getBoolean(ARGS_ERROR, false)) {
                getString(ARGS_TITLE, getString(R.string.ujet_common_error))
            } else {
                getString(ARGS_TITLE, null)
            }
            alertIconEnabled = getBoolean(ARGS_ALERT_ICON_ENABLED, false)
        }
        // No message?
        if (message == null) {
            // A dialog without a message dismisses itself at once.
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createRouter().apply {
            contentHeight = R.layout.ujet_dialog_alert
            title = this@AlertDialogFragment.title
            gravity = Gravity.CENTER
            contentType = ViewGroup.LayoutParams.WRAP_CONTENT
        }
            .setMessageVisible(false)
            .createDialog().apply {
                (this@AlertDialogFragment as BaseDialogFragment).message = message
                bindDescription()
                findViewById<ImageView>(R.id.icon).apply {
                    setImageResource(R.drawable.ujet_ic_alert)
                    // GONE rather than INVISIBLE, so a hidden icon takes no space.
                    visibility = if (alertIconEnabled) View.VISIBLE else View.GONE
                }
                findViewById<FancyButton>(R.id.confirm).apply {
                    UjetUtils.stylePrimaryButton(getPresenter(), this)
                    // The result is posted before dismissing, and the qualified call runs the
                    // fragment's dismiss override, which fires onDismissListener, not the Dialog's
                    // own dismiss that is also in scope here.
                    setOnClickListener {
                        deliverResult(Activity.RESULT_OK)
                        this@AlertDialogFragment.dismiss()
                    }
                }
            }
    }

    override fun close() {
        // Closing without the confirm button reports RESULT_CANCELED before dismissing.
        deliverResult(Activity.RESULT_CANCELED)
        dismiss()
    }
}
