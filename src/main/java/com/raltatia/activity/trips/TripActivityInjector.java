/*
 * Cast target in TripActivityHiltBase.inject; fills a TripActivity.
 */
package com.raltatia.activity.trips;

public interface TripActivityInjector {  void injectTripActivity(TripActivity tripActivity);
}
