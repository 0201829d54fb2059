/*
 * Cast target in TripsActivityHiltBase.inject; fills a TripsActivity.
 */
package com.raltatia.activity.trips;

public interface TripsActivityInjector {
  void injectTripsActivity(TripsActivity tripsActivity);
}
