package app.ui.hilt;

import app.di.GAViewModelFactory;

import vv.MembersInjector;

public final class FragmentMembersInjector implements MembersInjector<TripsListFragment> {
    /**
     * Assigns the field directly, so viewModelFactory must stay visible to this package.
     */
    public static void injectViewModelFactory(TripsListFragment instance, GAViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
