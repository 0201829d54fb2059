package com.raltatia.feature.rating.breakdown.summary;

import map.carcluster.AppViewModelFactory;

public final class CarRatingsBreakdownSummaryFragment_MembersInjector implements membersinjection.MembersInjector<CarRatingsBreakdownSummaryFragment> {

    /**
     * Stores the factory as given, with no null check.
     */
    public static void injectFactory(CarRatingsBreakdownSummaryFragment instance, AppViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
