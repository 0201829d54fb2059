/*
 * Declares the injection entry point that fills an EndTripActivity's dependencies.
 */
package com.raltatia.ui.trip.end.view;

public interface EndTripActivityComponent {
    void inject(EndTripActivity endTripActivity);
}
