/*
 * Declares the call that Hilt_CarRatingsBreakdownHeaderFragment reaches by casting its component,
 * to fill the fragment's fields.
 */
package com.raltatia.feature.rating.breakdown.header;

public interface CarRatingsBreakdownHeaderInjector {

    void injectCarRatingsBreakdownHeaderFragment(CarRatingsBreakdownHeaderFragment carRatingsBreakdownHeaderFragment);
}
