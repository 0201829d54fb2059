package com.raltatia.feature.search;

/**
 * The activity component implements this interface; PickupLocationSearchBaseActivity casts the component to it.
 */
public interface PickupLocationSearchActivityInjector {
  void injectPickupLocationSearchActivity(PickupLocationSearchActivity activity);
}
