/*
 * Injection method the Hilt component implements for TripReviewsPrivateCommentFragment.
 */
package com.raltatia.feature.reviews;

public interface TripReviewsPrivateCommentFragmentInjector {
  void injectTripReviewsPrivateCommentFragment(TripReviewsPrivateCommentFragment tripReviewsPrivateCommentFragment);
}
