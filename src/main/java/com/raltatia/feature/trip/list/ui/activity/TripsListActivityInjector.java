package com.raltatia.feature.trip.list.ui.activity;

/**
 * The activity component implements this interface; TripsListBaseActivity casts the component to it.
 */
public interface TripsListActivityInjector {
  void injectTripsListActivity(TripsListActivity activity);
}
