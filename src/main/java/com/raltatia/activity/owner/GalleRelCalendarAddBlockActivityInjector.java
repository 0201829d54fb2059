package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelCalendarAddBlockActivity.
 */
public interface GalleRelCalendarAddBlockActivityInjector {
    void inject(GalleRelCalendarAddBlockActivity instance);
}
