/*
 * Declares the one method that RatingsBreakdownActivityBase.inject calls on its component, passing
 * the activity.
 */
package com.raltatia.activity.rating.breakdown;

public interface CarRatingsBreakdownActivityGeneratedInjector {
  void injectCarRatingsBreakdownActivity(CarRatingsBreakdownActivity carRatingsBreakdownActivity);
}
