/*
 * Static setters that hand five dependencies to an AbstractTripsFragment. Each one writes a single
 * field of the given instance directly. Nothing is checked, so a null argument is stored
 * unchanged.
 */
package com.raltatia.activity.trips;

import app.trip.TripUseCase;

import app.analytics2.TripAnalyticsTracker;

import rebooking.analytics.RebookingAnalyticsTracker;

import com.raltatia.feature.inspection.InspectionRepository;

import strings.sync.RemoteStringResources;

import dagger.MembersInjector;

public final class AbstractTripsFragmentMembersInjector {

  public static void injectAppStringsResourceManager(AbstractTripsFragment instance,
      RemoteStringResources appStringsResourceManager) {
    instance.appStringsResourceManager = appStringsResourceManager;
  }

  public static void injectSelfRebookingAnalyticsManager(AbstractTripsFragment instance,
      RebookingAnalyticsTracker selfRebookingAnalyticsManager) {
    instance.selfRebookingAnalyticsManager = selfRebookingAnalyticsManager;
  }

  public static void injectTripInspectionManager(AbstractTripsFragment instance,
      InspectionRepository tripInspectionManager) {
    instance.tripInspectionManager = tripInspectionManager;
  }

  /**
   * The tracker is stored in the field tripInstrumentation, so the method name and the field name
   * differ; search for that field, not for the tracker's name.
   */
  public static void injectTripAnalyticsTracker(AbstractTripsFragment instance,
      TripAnalyticsTracker tripAnalyticsTracker) {
    instance.tripInstrumentation = tripAnalyticsTracker;
  }

  public static void injectTripUseCase(AbstractTripsFragment instance, TripUseCase tripUseCase) {
    instance.tripUseCase = tripUseCase;
  }
}
