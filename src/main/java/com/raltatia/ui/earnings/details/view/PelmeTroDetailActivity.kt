/*
 * Hosts the earnings detail layout and passes back presses to its detail fragment.
 */
package com.raltatia.ui.earnings.details.view

import android.os.Bundle
import com.raltatia.activity.BackPressListener
import com.raltatia.android.R

class PelmeTroDetailActivity : PelmeTroDetailBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_earnings_detail)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, and only if the fragment in the layout implements
        // BackPressListener.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_owner_earnings_detail)
        if (fragment is BackPressListener) {
            fragment.onBackPressed()
        }
    }
}
