/*
 * Component-side entry point; HiltOwnerTripFragmentBase casts its component to this type to
 * inject.
 */
package com.raltatia.activity.owner;

public interface OwnerTripFragmentInjector {
    void inject(OwnerTripFragment instance);
}
