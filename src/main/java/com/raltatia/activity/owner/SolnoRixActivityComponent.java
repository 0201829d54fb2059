package com.raltatia.activity.owner;

/**
 * Injection entry point. inject fills the members of the given SolnoRixActivity.
 */
public interface SolnoRixActivityComponent {
    void inject(SolnoRixActivity app);
}
