package com.raltatia.feature.reviews

/**
 * The other side's review of the trip.
 */
class TheirTripReviewsFragment : TheirTripReviewsFragmentBase(TripReviewsViewModel.WhichReview.THEIRS)
