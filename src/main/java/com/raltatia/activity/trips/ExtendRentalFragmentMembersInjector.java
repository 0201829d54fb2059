/*
 * One static setter that stores a TripAnalyticsTracker in the fragment's tripInstrumentation
 * field, unchecked, so null is kept.
 */
package com.raltatia.activity.trips;

import app.analytics2.TripAnalyticsTracker;

import dagger.MembersInjector;

public final class ExtendRentalFragmentMembersInjector {

  public static void injectTripAnalyticsTracker(ExtendRentalFragment instance,
      TripAnalyticsTracker tripAnalyticsTracker) {
    instance.tripInstrumentation = tripAnalyticsTracker;
  }
}
