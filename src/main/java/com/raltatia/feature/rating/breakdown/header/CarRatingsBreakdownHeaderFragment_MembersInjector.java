package com.raltatia.feature.rating.breakdown.header;

import map.carcluster.AppViewModelFactory;

public final class CarRatingsBreakdownHeaderFragment_MembersInjector implements membersinjection.MembersInjector<CarRatingsBreakdownHeaderFragment> {

    /**
     * Stores the factory as given, with no null check.
     */
    public static void injectFactory(CarRatingsBreakdownHeaderFragment instance, AppViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
