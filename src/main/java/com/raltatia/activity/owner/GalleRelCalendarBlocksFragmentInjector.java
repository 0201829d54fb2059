package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelCalendarBlocksFragment.
 */
public interface GalleRelCalendarBlocksFragmentInjector {
    void inject(GalleRelCalendarBlocksFragment instance);
}
