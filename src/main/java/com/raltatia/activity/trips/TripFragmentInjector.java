/*
 * Cast target in TripFragmentHiltBase.inject; fills a TripFragment.
 */
package com.raltatia.activity.trips;

public interface TripFragmentInjector {
  void injectTripFragment(TripFragment tripFragment);
}
