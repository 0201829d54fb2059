/*
 * Declares the injection call that Hilt_CarReviewsBreakdownPositiveFragment reaches by casting its
 * component to this interface.
 */
package com.raltatia.feature.rating.breakdown.positive;

public interface CarReviewsBreakdownPositiveInjector {

    void injectCarReviewsBreakdownPositiveFragment(CarReviewsBreakdownPositiveFragment carReviewsBreakdownPositiveFragment);
}
