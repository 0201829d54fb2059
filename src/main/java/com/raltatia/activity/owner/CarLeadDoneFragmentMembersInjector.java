package com.raltatia.activity.owner;

import dagger.MembersInjector;

import app.di.GAViewModelFactory;

/**
 * Single static setter that assigns the presenter field of CarLeadDoneFragment directly.
 */
public final class CarLeadDoneFragmentMembersInjector implements MembersInjector<CarLeadDoneFragment> {

    public static void injectPresenter(CarLeadDoneFragment f, GAViewModelFactory viewModelFactory) {
        f.presenter = viewModelFactory;
    }
}
