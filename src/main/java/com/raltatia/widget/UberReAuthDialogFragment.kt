/*
 * Bottom sheet whose title, message and button text are read from string resources into its
 * arguments. Cancelling it notifies a view model scoped to the host activity.
 */
package com.raltatia.widget

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.raltatia.activity.search.viewmodel.UberReAuthViewModel
import com.raltatia.android.R

class UberReAuthDialogFragment : BottomSheetMessageFragment() {

    /**
     * Scoped to the activity, so the activity and its other fragments see the same instance and
     * its dismissal notice.
     */
    private val uberReAuthViewModel by activityViewModels<UberReAuthViewModel>()

    /**
     * onCancel runs when the user cancels, with back or an outside tap, but not when dismiss() is
     * called in code; programmatic dismissal sends no notice.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        uberReAuthViewModel.notifyBottomSheetDismissed()
    }

    override fun onStart() {
        super.onStart()

        // Set after super.onStart, so the sheet is cancelable whatever was set earlier.
        isCancelable = true
    }

    companion object {

        private val TAG2 = UberReAuthDialogFragment::class.java.simpleName

        fun getLogTag(): String {
            return TAG2
        }

        /**
         * Strings are resolved with the given context at creation and stored as text in the
         * arguments bundle, which persists when the fragment is recreated.
         */
        fun newInstance(context: Context): UberReAuthDialogFragment {

            return UberReAuthDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "ARGS_TITLE",
                        context.getString(R.string.uber_re_auth_title)
                    )
                    putString(
                        "ARGS_CONTENT",
                        context.getString(R.string.uber_re_auth_message)
                    )
                    putString(
                        "ARGS_PRIMARY_BUTTON",
                        context.getString(R.string.uber_re_auth_button)
                    )
                }
            }
        }
    }
}
