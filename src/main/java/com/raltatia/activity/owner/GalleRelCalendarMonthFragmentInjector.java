package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelCalendarMonthFragment.
 */
public interface GalleRelCalendarMonthFragmentInjector {
    void inject(GalleRelCalendarMonthFragment instance);
}
