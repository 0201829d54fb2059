/*
 * Assigns the given GAViewModelFactory to the fragment's viewModelFactory field, replacing any
 * earlier value, with no null check.
 */
package com.raltatia.feature.rating.breakdown.summary;

import app.di.GAViewModelFactory;

public final class CarRatingsBreakdownSummaryFragment_MembersInjector {

    public static void injectViewModelFactory(CarRatingsBreakdownSummaryFragment instance, GAViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
