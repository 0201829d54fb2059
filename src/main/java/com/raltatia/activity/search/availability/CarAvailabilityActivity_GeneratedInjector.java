/*
 * Declares the one call a Hilt component uses to inject a CarAvailabilityActivity.
 */
package com.raltatia.activity.search.availability;

public interface CarAvailabilityActivity_GeneratedInjector {
  void injectCarAvailabilityActivity(CarAvailabilityActivity carAvailabilityActivity);
}
