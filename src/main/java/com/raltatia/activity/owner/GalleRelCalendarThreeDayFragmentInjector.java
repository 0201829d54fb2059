package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelCalendarThreeDayFragment.
 */
public interface GalleRelCalendarThreeDayFragmentInjector {
    void inject(GalleRelCalendarThreeDayFragment instance);
}
