/*
 * Stores the given GAViewModelFactory in the fragment's viewModelFactory field, replacing any
 * earlier value, without a null check.
 */
package com.raltatia.feature.owner.earnings.ui;

import app.di.GAViewModelFactory;

public final class PelmeTroHeaderFragment_MembersInjector {

    public static void injectViewModelFactory(PelmeTroHeaderFragment instance, GAViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
