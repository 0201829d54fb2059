/*
 * Writes the given GAViewModelFactory into the fragment's viewModelFactory field, replacing any
 * earlier value, with no null check.
 */
package com.raltatia.feature.rating.breakdown.header;

import app.di.GAViewModelFactory;

public final class CarRatingsBreakdownHeaderFragment_MembersInjector {

    public static void injectViewModelFactory(CarRatingsBreakdownHeaderFragment instance, GAViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
