/*
 * Sets a TripsListFragment's viewModelFactory field directly, which needs that field to be visible
 * within this package.
 */
package app.ui.hilt;

import app.di.GAViewModelFactory;


public final class FragmentMembersInjector {
    public static void injectViewModelFactory(TripsListFragment instance, GAViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
