/*
 * Builds a bottom sheet message asking the user to merge accounts after an email collision. The
 * title, the message with the email, the info text and both button labels are resolved to strings
 * up front and stored as arguments. onCreate reads the email back from those arguments.
 */
package com.raltatia.widget

import android.content.Context
import android.os.Bundle
import com.raltatia.android.R

open class MergeAccountsDialogFragment : BottomSheetMessageFragment() {

    private lateinit var email: String

    companion object {
        private val TAG = MergeAccountsDialogFragment::class.java.simpleName
        public fun getTag() = TAG

        public fun newInstance(
            context: Context,
            email: String,
            isAllowedMergeLater: Boolean
        ): MergeAccountsDialogFragment {
            val title = context.getString(R.string.uber_merge_accounts)
            // The collision message is a format string filled with the email.
            val content = String.format(
                context.getString(R.string.merge_email_collision_msg),
                email
            )
            val bundle: Bundle = Bundle()
            bundle.putString("ARGS_TITLE", title)
            bundle.putString("ARGS_CONTENT", content)
            bundle.putString(
                "ARGS_INFO_CONTENT",
                context.getString(R.string.merge_accounts_to_book_a_trip)
            )
            bundle.putString(
                "ARGS_PRIMARY_BUTTON",
                context.getString(R.string.yes_merge_my_account)
            )
            // The secondary button offers to merge later only when isAllowedMergeLater is true,
            // and otherwise just reads as close.
            bundle.putString(
                "ARGS_SECONDARY_BUTTON",
                if (isAllowedMergeLater) {
                    context.getString(R.string.no_i_will_merge_later)
                } else {
                    context.getString(R.string.close)
                }
            )
            bundle.putString("ARGS_USER_EMAIL", email)
            val fragment = MergeAccountsDialogFragment().apply {
                this.arguments = bundle
            }

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no arguments or lacks this key, which newInstance always
        // sets.
        email = arguments?.getString("ARGS_USER_EMAIL")!!
    }
}
