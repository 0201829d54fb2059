/*
 * Declares the call that Hilt_CarRatingsBreakdownSummaryFragment makes on its component to fill
 * the fragment's fields.
 */
package com.raltatia.feature.rating.breakdown.summary;

public interface CarRatingsBreakdownSummaryInjector {

    void injectCarRatingsBreakdownSummaryFragment(CarRatingsBreakdownSummaryFragment carRatingsBreakdownSummaryFragment);
}
