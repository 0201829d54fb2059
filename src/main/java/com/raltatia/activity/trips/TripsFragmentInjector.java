package com.raltatia.activity.trips;

/**
 * Cast target in TripsFragmentHiltBase.inject; fills a TripsFragment.
 */
public interface TripsFragmentInjector {
  void injectTripsFragment(TripsFragment tripsFragment);
}
