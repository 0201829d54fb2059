/*
 * Declares the injection entry point that fills a CancelTripReasonActivity's dependencies.
 */
package com.raltatia.ui.trip.cancel.reason;

public interface CancelTripReasonComponent {
    void inject(CancelTripReasonActivity activity);
}
