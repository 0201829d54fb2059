package com.raltatia.feature.rating.breakdown.positive;

import map.carcluster.AppViewModelFactory;

public final class CarReviewsBreakdownPositiveFragment_MembersInjector implements membersinjection.MembersInjector<CarReviewsBreakdownPositiveFragment> {

    /**
     * Stores the factory as given, with no null check.
     */
    public static void injectFactory(CarReviewsBreakdownPositiveFragment instance, AppViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
