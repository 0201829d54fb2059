/*
 * Writes the given CustomerSupportManager, passed as viewModelFactory, straight into a
 * CarLeadDoneFragment's presenter field.
 */
package com.raltatia.activity.owner;

import dagger.MembersInjector;

import support.ujet.CustomerSupportManager;

public final class CarLeadDoneFragmentMembersInjector {

    public static void injectPresenter(CarLeadDoneFragment f, CustomerSupportManager viewModelFactory) {
        f.presenter = viewModelFactory;
    }
}
