package com.raltatia.ui.trip.cancel.reason

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * A fragment without a view that dialogs target with setTargetFragment; it hands each result to
 * its host activity, which implements [CancelReasonListener].
 */
class CancelReasonFragment : Fragment() {

    interface CancelReasonListener {
        fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    @Deprecated("Dialogs deliver their results through the target fragment")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (activity as? CancelReasonListener)?.onDialogResult(requestCode, resultCode, data)
    }

    companion object {
        const val TAG = "CancelReasonFragment"
    }
}
