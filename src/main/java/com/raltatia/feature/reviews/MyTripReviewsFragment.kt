package com.raltatia.feature.reviews

/**
 * The user's own review of the trip.
 */
class MyTripReviewsFragment : MyTripReviewsFragmentBase(TripReviewsViewModel.WhichReview.MINE)
