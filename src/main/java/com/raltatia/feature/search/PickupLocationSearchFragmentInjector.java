package com.raltatia.feature.search;

/**
 * The fragment component implements this interface; PickupLocationSearchBaseFragment casts the component to it.
 */
public interface PickupLocationSearchFragmentInjector {
  void injectPickupLocationSearchFragment(PickupLocationSearchFragment fragment);
}
