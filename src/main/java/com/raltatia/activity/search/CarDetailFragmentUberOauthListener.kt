/*
 * Bottom-sheet listener for the re-auth prompt. The primary button starts the OAuth activity for a
 * result with request code 1069, which CarDetailFragment.onActivityResult passes to its re-auth
 * view model; the other buttons do nothing.
 */
package com.raltatia.activity.search

import androidx.fragment.app.FragmentActivity
import com.raltatia.widget.BottomSheetMessageFragment

class CarDetailFragmentUberOauthListener(
    private val fragment: CarDetailFragment,
    private val activity: FragmentActivity,
) : BottomSheetMessageFragment.ButtonClickListener {

    fun onCloseButtonClick() {
        // Do nothing
    }

    override fun onPrimaryButtonClick() {
        fragment.startActivityForResult(
            UberOauthActivity.createIntent(activity), 1069
        )
    }

    override fun onSecondaryButtonClick() {
        // Do nothing
    }
}
