package com.raltatia.feature.rating.breakdown.bystar;

import map.carcluster.AppViewModelFactory;

public final class CarRatingsBreakdownByStarFragment_MembersInjector implements membersinjection.MembersInjector<CarRatingsBreakdownByStarFragment> {

    /**
     * Stores the factory as given, with no null check.
     */
    public static void injectFactory(CarRatingsBreakdownByStarFragment instance, AppViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
