/*
 * Declares the injection call that Hilt_CarRatingsBreakdownByStarFragment reaches by casting its
 * component.
 */
package com.raltatia.feature.rating.breakdown.bystar;

public interface CarRatingsBreakdownByStarInjector {

    void injectCarRatingsBreakdownByStarFragment(CarRatingsBreakdownByStarFragment carRatingsBreakdownByStarFragment);
}
