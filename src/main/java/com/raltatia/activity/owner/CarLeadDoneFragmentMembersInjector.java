package com.raltatia.activity.owner;

import map.carcluster.ViewModelFactory;

import inject.MembersInjector;

/**
 * Single static setter that assigns the presenter field of CarLeadDoneFragment directly.
 */
public final class CarLeadDoneFragmentMembersInjector implements MembersInjector<CarLeadDoneFragment> {

    public static void injectPresenter(CarLeadDoneFragment f, ViewModelFactory viewModelFactory) {
        f.presenter = viewModelFactory;
    }
}
