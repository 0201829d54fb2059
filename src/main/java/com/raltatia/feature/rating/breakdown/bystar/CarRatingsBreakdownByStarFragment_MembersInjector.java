/*
 * Assigns the given GAViewModelFactory to the fragment's viewModelFactory field, overwriting any
 * earlier value, with no null check.
 */
package com.raltatia.feature.rating.breakdown.bystar;

import app.di.GAViewModelFactory;

public final class CarRatingsBreakdownByStarFragment_MembersInjector {

    public static void injectViewModelFactory(CarRatingsBreakdownByStarFragment instance, GAViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
