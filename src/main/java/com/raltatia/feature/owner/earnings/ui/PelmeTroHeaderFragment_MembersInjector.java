package com.raltatia.feature.owner.earnings.ui;

import map.carcluster.AppViewModelFactory;

public final class PelmeTroHeaderFragment_MembersInjector implements membersinjection.MembersInjector<PelmeTroHeaderFragment> {

    /**
     * Stores the factory as given, with no null check.
     */
    public static void injectFactory(PelmeTroHeaderFragment instance, AppViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
