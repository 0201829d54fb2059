/*
 * Hosts the trips screen: createIntent builds a launch intent that clears activities above an
 * existing instance and passes the trips title resource under "titleId", and onCreate inflates the
 * trips layout.
 */
package com.raltatia.activity.trips

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R

internal class TripsActivity : TripsActivityHiltBase() {

    companion object {

        fun createIntent(context: Context?): Intent {
            val intent = Intent(context, TripsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("titleId", R.string.title_trips)
            }

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trips)
    }
}
