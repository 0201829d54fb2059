/*
 * Static setters that copy each given dependency straight into a field of an OwnerTripFragment.
 * The target field comes from each method body, not its name: injectCustomerSupportManager fills
 * tripInstrumentationExtra, and injectTripRepo fills a field named for another role.
 */
package com.raltatia.activity.owner;

import dagger.MembersInjector;

import app.analytics2.TripAnalyticsTracker;

import com.raltatia.feature.inspection.InspectionRepository;

import app.di.GAViewModelFactory;

import app.repo2.TripRepo;

import support.ujet.CustomerSupportManager;

import app.trip.TripUseCase;

public final class OwnerTripFragmentMembersInjector {

    public static void injectViewModelFactory(OwnerTripFragment f, GAViewModelFactory viewModelFactory) {
        f.viewModelFactory = viewModelFactory;
    }

    /**
     * Stores the InspectionRepository in tripInspectionManager; any value, null included, is
     * written as is.
     */
    public static void injectInspectionInstrumentation(OwnerTripFragment f, InspectionRepository tripInspectionManager) {
        f.tripInspectionManager = tripInspectionManager;
    }

    public static void injectTripUseCase(OwnerTripFragment f, TripUseCase tripUseCase) {
        f.tripUseCase = tripUseCase;
    }

    public static void injectTripAnalyticsTracker(OwnerTripFragment f, TripAnalyticsTracker tripAnalyticsTracker) {
        f.tripInstrumentation = tripAnalyticsTracker;
    }

    /**
     * Writes into tripInstrumentationExtra, a field separate from the tripInstrumentation set
     * above.
     */
    public static void injectCustomerSupportManager(OwnerTripFragment f, CustomerSupportManager customerSupportManager) {
        f.tripInstrumentationExtra = customerSupportManager;
    }

    public static void injectTripRepo(OwnerTripFragment f, TripRepo tripRepo) {
        f.launchDarklyHelper = tripRepo;
    }
}
