/*
 * Puts the given GAViewModelFactory into the fragment's viewModelFactory field, overwriting any
 * earlier value, with no null check.
 */
package com.raltatia.feature.rating.breakdown.positive;

import app.di.GAViewModelFactory;

public final class CarReviewsBreakdownPositiveFragment_MembersInjector {

    public static void injectViewModelFactory(CarReviewsBreakdownPositiveFragment instance, GAViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
