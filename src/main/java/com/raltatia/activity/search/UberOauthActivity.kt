/*
 * Hosts the Uber OAuth screen in the activity_uber_oauth layout, and createIntent builds the
 * explicit intent that launches it.
 */
package com.raltatia.activity.search

import android.content.Context
import android.content.Intent
import com.raltatia.android.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UberOauthActivity : Hilt_UberOauthActivity(R.layout.activity_uber_oauth) {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UberOauthActivity::class.java)
        }
    }
}
