package com.raltatia.activity.trips;

/**
 * TripActivityHiltBase casts its component to this to inject a TripActivity.
 */
public interface GalleRelCalendarAddBlockFragmentInjector {  void injectTripActivity(TripActivity tripActivity);
}
