/*
 * Hosts the trip list screen by adding one fragment into a toolbar layout on first creation. It
 * also offers helpers to build or start its intent and to set the toolbar title. The fragment is
 * looked up by a fixed tag first, so a recreated activity reuses the restored fragment.
 */
package com.raltatia.feature.trip.list.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import com.raltatia.android.R
import app.ui.hilt.TripsListFragment
import com.raltatia.android.R.id as ViewIds

/**
 * Screen showing the list of trips.
 */
class TripsListActivity : TripsListBaseActivity(R.layout.activity_generic_fragment_container_with_toolbar) {

    companion object {

        fun createIntent(context: Context): Intent {
            val intent = Intent(context, TripsListActivity::class.java)
            // CLEAR_TOP brings an existing instance forward, finishing activities above it,
            // instead of stacking another copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

        /**
         * Starts the screen and also returns the intent it used to the caller.
         */
        fun launch(context: Context): Intent {
            val intentTripsList = createIntent(context)
            context.startActivity(intentTripsList)
            return intentTripsList
        }
    }

    //region Activity functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lookup tag must equal the tag passed to add below; otherwise each recreation would
        // add a duplicate fragment.
        supportFragmentManager.findFragmentByTag("com.raltatia.feature.trip.list.ui.fragment.TripHistoriesFragment")
                ?: run {
                    val tripsListFragment: TripsListFragment =
                            TripsListFragment.newInstance()
                    supportFragmentManager
                            .beginTransaction()
                            .add(
                                com.google.android.material.R.id.container,
                                tripsListFragment,
                                "com.raltatia.feature.trip.list.ui.fragment.TripHistoriesFragment"
                            )
                            .commit()
                }
    }
    //endregion

    //region Extra functions
    fun setTitleText(@StringRes stringRes: Int) {
        // Does nothing before CREATED; the !! throws if the layout lacks the title view.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            findViewById<TextView>(ViewIds.txt_toolbar_title)!!.setText(
                    stringRes
                )
        }
    }
    //endregion
}
