package com.raltatia.feature.checkout

import com.raltatia.api_getaround.model.response.TripQuotesResponse

/**
 * Handles the trip quote response for the selected plan: updates the selected plan, then passes
 * the response to [CheckoutViewModel.handleTripQuoteSuccess] or [CheckoutViewModel.applyTripQuote].
 */
internal class TripQuoteResponseHandler(
    private val model: CheckoutViewModel,
    private val planId: String?,
    private val useSuccessHandler: Boolean,
) {
    suspend operator fun invoke(response: TripQuotesResponse) {
        // Runs first on both branches, so handleTripQuoteSuccess or applyTripQuote always runs
        // after the plan is set to planId.
        model.updateSelectedPlan(planId)
        if (useSuccessHandler) {
            model.handleTripQuoteSuccess(response)
        } else {
            model.applyQuoteResponse(response)
        }
    }
}
