package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelCalendarAddBlockFragment.
 */
public interface GalleRelCalendarAddBlockFragmentInjector {
    void inject(GalleRelCalendarAddBlockFragment instance);
}
