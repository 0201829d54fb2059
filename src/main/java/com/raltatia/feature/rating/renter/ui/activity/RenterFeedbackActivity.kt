package com.raltatia.feature.rating.renter.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.feature.rating.model.FeedbackTripInfo
import ui.binding.FeedbackBinding
import ext.onClick
import app.feedback2.TripFeedbackFragment

class RenterFeedbackActivity : RenterFeedbackActivityBase() {
    companion object {
        /**
         * Creates an Intent that can be used to launch this activity from an existing trip
         *
         * @param context   The launching context.
         *
         * @param trip      The [Trip] object
         *
         * @returns an Intent that can be used to start the activity
         */
        fun createTripIntent(context: Context, trip: Trip): Intent {
            return Intent(context, RenterFeedbackActivity::class.java).apply {
                // Both factories and the save/restore paths must use this same key, or a restored
                // activity finds no trip and finishes.
                putExtra("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO", FeedbackTripInfo.fromTrip(trip))
            }
        }

        /**
         * Creates an Intent that can be used to launch this activity from an existing rental.
         *
         * @param context   The launching context.
         *
         * @param rental    The [SmallRental] object
         *
         * @returns an Intent that can be used to start the activity
         */
        fun createRentalIntent(context: Context, rental: SmallRental): Intent {
            return Intent(context, RenterFeedbackActivity::class.java).apply {
                putExtra("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO", FeedbackTripInfo.fromRental(rental))
            }
        }
    }

    private lateinit var tripInfo: FeedbackTripInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewBinding = FeedbackBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // The launch Intent is checked first. The saved bundle is only a fallback for when the
        // extra is missing after the system recreates the activity.
        val trip = intent?.getParcelableExtra<FeedbackTripInfo>("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO") ?: run {
            // when the system has destroyed us, update with our cached trip

            savedInstanceState?.getParcelable<FeedbackTripInfo>("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO")
        } ?: run {
            // Returning here skips all setup, so tripInfo is never assigned on this path.
            finish() // no trip, no future
            return
        }

        // setup action bar
        viewBinding.toolbarTitle.txtToolbarTitle.setText(R.string.title_feedback)
        viewBinding.toolbarTitle.navButtonBack.onClick { onBackPressed() }

        tripInfo = trip

        // Only add the fragment on a fresh start. After recreation the fragment manager restores
        // the tagged fragment itself, and adding again would stack a duplicate.
        savedInstanceState ?: supportFragmentManager.beginTransaction().run {
            add(R.id.container, TripFeedbackFragment.newInstance(tripInfo), TripFeedbackFragment.TAG)
            commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // cache the trip info so it can be restored when the activity is recreated
        outState.putParcelable("com.raltatia.feature.rating.model.FeedbackConstants.EXTRA_TRIP_INFO", tripInfo)
        // The trip is written before the superclass saves its state.
        super.onSaveInstanceState(outState)
    }
}
