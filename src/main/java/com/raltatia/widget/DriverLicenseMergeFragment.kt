/*
 * Shows a bottom sheet about a driver license already tied to another account, with a card for the
 * license and email. newInstance always sets an info line and both button labels. The base
 * onCreate reads those, and this class reads the license and email. Its populateContent override
 * then builds the card and fills the sheet once through setupFullContent.
 */
package com.raltatia.widget

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import com.raltatia.android.R

class DriverLicenseMergeFragment : BottomSheetMessageFragment() {
    private var driverLicense: String? = null
    private var email: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments ?. let {
            email = it.getString("ARGS_USER_EMAIL")
            driverLicense = it.getString("ARGS_USER_DRIVER_LICENSE")
        }
    }

    /**
     * Replaces the base setupContent call, so the sheet is filled only once. The inflater is ready
     * because the base onViewCreated calls this after onCreateView.
     */
    override fun populateContent() {
        val view = inflater.inflate(R.layout.item_driver_license_cell, null, false)
        driverLicense ?. let {
            view.findViewById<TextView>(R.id.tvDriverLicense)!!.apply { text = it }
        }
        email ?. let {
            view.findViewById<TextView>(R.id.tvDriverLicenseEmail)!!.apply { text = it }
        }

        // primaryButton!! relies on ARGS_PRIMARY_BUTTON, which newInstance always sets.
        setupFullContent(
            title,
            content,
            view,
            infoContent,
            primaryButton!!,
            secondaryButton
        )
    }

    companion object {
        private val TAG4 = DriverLicenseMergeFragment::class.java.simpleName

        fun getLogTag() = TAG4

        /**
         * isAllowedMergeLater picks the secondary label: true gives no_i_will_merge_later and
         * false gives close. Both routes lead to onSecondaryButtonClick.
         */
        fun newInstance(
            context: Context,
            driverLicense: String?,
            email: String?,
            isAllowedMergeLater: Boolean
        ): DriverLicenseMergeFragment {
            val uberMergeAccountsTitle = context.getString(R.string.uber_merge_accounts)
            val mergeAccountMsg = context.getString(R.string.merge_driver_license_collision_msg)

            return DriverLicenseMergeFragment().apply {
                arguments = bundleOf(
                    "ARGS_TITLE" to uberMergeAccountsTitle,
                    "ARGS_CONTENT" to mergeAccountMsg,
                    "ARGS_INFO_CONTENT" to context.getString(R.string.merge_accounts_to_book_a_trip),
                    "ARGS_USER_EMAIL" to email,
                    "ARGS_USER_DRIVER_LICENSE" to driverLicense,
                    "ARGS_PRIMARY_BUTTON" to context.getString(R.string.yes_merge_my_account),
                    "ARGS_SECONDARY_BUTTON" to if (isAllowedMergeLater)
                        context.getString(R.string.no_i_will_merge_later)
                    else
                        context.getString(R.string.close)
                )
            }
        }
    }
}
