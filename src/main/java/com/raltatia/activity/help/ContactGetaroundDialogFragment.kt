/*
 * Shows the support-contact version of the base contact dialog. The Builder stores only tripId and
 * requestId. Before the base dialog is built, the support phone number is written into the
 * arguments if none is present, so the call button dials support. Every dismissal reports
 * RESULT_OK to the target fragment. The email button opens the support URI instead of composing an
 * email.
 */
package com.raltatia.activity.help

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import com.raltatia.android.R
import app.common2.AppConstants

/**
 * Helper class for displaying the UI for contacting support
 */
class ContactGetaroundDialogFragment : BaseContactDialogFragment() {
    companion object {
        /**
         * Exposed through getClassName for Java callers, which can use it as a fragment name or
         * tag.
         */
        private val CLASS_NAME = ContactGetaroundDialogFragment::class.java.name

        @JvmStatic
        fun getClassName() = CLASS_NAME
    }

    /**
     * The Builder sets no "proxy" flag, so the base class dials the phone number directly. Title
     * and message fall back to the base defaults.
     */
    class Builder {
        private val arguments = Bundle()

        fun setTripId(rentalId: String): Builder {
            arguments.putString("tripId", rentalId)
            return this
        }

        fun setRequestId(requestId: String): Builder {
            arguments.putString("requestId", requestId)
            return this
        }

        fun build(): ContactGetaroundDialogFragment {
            val fragment = ContactGetaroundDialogFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        // The Bundle is edited in place before super reads it. A missing or empty "phoneNumber" is
        // replaced by phoneUseCase's number.
        arguments?.apply {
            val phoneNumber = getString("phoneNumber")
            if (phoneNumber.isNullOrEmpty()) {
                putString("phoneNumber", phoneUseCase.phoneNumber())
            }
        }

        return super.onCreateDialogImpl(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including cancel, and reports RESULT_OK with no data under
        // the stored request code. Nothing is sent when no target fragment is set.
        targetFragment?.onActivityResult(
            targetRequestCode, Activity.RESULT_OK, null
        )
    }

    @StringRes
    override fun getNegativeButtonLabelRes() = R.string.call

    override fun sendSupportEmail() {
        // Uses ACTION_VIEW on the support URI, so the "email" and "subject" arguments are not used
        // by this override.
        startActivity(Intent(Intent.ACTION_VIEW, AppConstants.supportUri))
    }
}
