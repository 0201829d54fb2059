/*
 * Declares one member-injection method that takes an OwnerTripActivity.
 */
package com.raltatia.activity.owner;

public interface OwnerTripActivityComponent {
    void inject(OwnerTripActivity app);
}
