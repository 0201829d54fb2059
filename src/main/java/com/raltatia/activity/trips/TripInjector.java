/*
 * Declares the component call that fills in a RatingDialogFragment's dependencies.
 */
package com.raltatia.activity.trips;

public interface TripInjector {

  void injectTrip(RatingDialogFragment tripFragment);
}
