/*
 * When a view is clicked, opens the trip reviews screen in the owner role. This happens only if
 * the fragment holds a trip and an activity was given.
 */
package com.raltatia.activity.owner

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.reviews.TripReviewsActivity
import com.raltatia.feature.reviews.TripReviewsViewModel
import kotlin.jvm.internal.Lambda

internal class ReviewsClickListener(private val activity: FragmentActivity?, private val fragment: OwnerTripFragment) :
    Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(v: View) {
        // Without a trip, the click does nothing.
        fragment.trip?.let { trip: Trip ->
            if (activity != null) {
                // A null pendingCount is treated as no pending reviews, so hasPending is false.
                val hasPending = fragment.pendingCount ?: false
                fragment.startActivity(
                    TripReviewsActivity.newIntent(
                        activity,
                        trip,
                        role = TripReviewsViewModel.ReviewRole.OWNER,
                        hasPending = hasPending
                    )
                )
            }
        }
    }
}
