package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelCalendarBlocksActivity.
 */
public interface GalleRelCalendarBlocksActivityInjector {
    void inject(GalleRelCalendarBlocksActivity instance);
}
