package com.raltatia.feature.reviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip

/**
 * Shows both reviews of a trip (the other side's and the user's own) and the other side's private
 * message. The fragments read the trip, the role and the report-link flag from this intent.
 */
class TripReviewsActivity : TripReviewsActivityBase() {

    companion object {
        fun createIntent(
            context: Context,
            trip: Trip,
            role: TripReviewsViewModel.ReviewRole,
            showReportLink: Boolean
        ): Intent = Intent(context, TripReviewsActivity::class.java)
            .putExtra("TripReviewsActivity.TRIP", trip)
            .putExtra("TripReviewsActivity.ROLE", role as Parcelable)
            .putExtra("TripReviewsActivity.EXTRA_SHOW_REPORT_LINK", showReportLink)

        fun newIntent(
            context: Context,
            trip: Trip,
            role: TripReviewsViewModel.ReviewRole,
            hasPending: Boolean
        ): Intent = createIntent(context, trip, role, hasPending)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_reviews)
    }
}
