package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelCalendarFragment.
 */
public interface GalleRelCalendarFragmentInjector {
    void inject(GalleRelCalendarFragment instance);
}
