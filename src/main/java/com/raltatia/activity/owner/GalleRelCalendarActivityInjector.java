package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelCalendarActivity.
 */
public interface GalleRelCalendarActivityInjector {
    void inject(GalleRelCalendarActivity instance);
}
