/*
 * Activity that shows the owner reservations layout; createIntent returns an explicit intent for
 * it with no extras.
 */
package com.raltatia.activity.owner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R

class SolnoRixActivity : HiltSolnoRixActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_reservations)
    }

    companion object Factory {
        fun createIntent(context: Context): Intent {
            return Intent(context, SolnoRixActivity::class.java)
        }
    }
}
