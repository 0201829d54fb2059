/*
 * Static setters that write each given dependency directly into a CarLeadCarFragment field, with
 * no checks and no copying.
 */
package com.raltatia.activity.owner;

import dagger.MembersInjector;

import com.raltatia.activity.owner.CarLeadAnalyticsTracker;

import app.repo2.TripRepo;

public final class CarLeadCarFragmentMembersInjector {

    public static void injectViewModelFactory(CarLeadCarFragment f, CarLeadViewModelFactory viewModelFactory) {
        f.viewModelFactory = viewModelFactory;
    }

    /**
     * The tracker is written into carLeadInstrumentation.
     */
    public static void injectCarLeadAnalyticsTracker(CarLeadCarFragment f, CarLeadAnalyticsTracker carLeadAnalyticsTracker) {
        f.carLeadInstrumentation = carLeadAnalyticsTracker;
    }

    /**
     * The TripRepo argument goes into a field whose name differs from its type.
     */
    public static void injectGoogleApiClientConnector(CarLeadCarFragment f, TripRepo tripRepo) {
        f.googleApiClientConnector = tripRepo;
    }
}
