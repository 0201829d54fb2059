package com.raltatia.activity.owner;

/**
 * Entry point that sets the injected members of one GalleRelAccessActivity.
 */
public interface GalleRelAccessActivityInjector {
    void inject(GalleRelAccessActivity instance);
}
