/*
 * Declares the injection entry point that fills an UberRiderFragment's dependencies.
 */
package com.raltatia.ui.uber.rider;

public interface UberRiderFragmentComponent {
    void inject(UberRiderFragment fragment);
}
