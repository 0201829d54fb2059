/*
 * Injection method the Hilt component implements for TripReviewsActivity.
 */
package com.raltatia.feature.reviews;

public interface TripReviewsActivityInjector {
  void injectTripReviewsActivity(TripReviewsActivity tripReviewsActivity);
}
