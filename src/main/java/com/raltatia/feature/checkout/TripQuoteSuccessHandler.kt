package com.raltatia.feature.checkout

import com.raltatia.api_getaround.model.response.TripQuotesResponse

/** Delegates successful trip quote handling back to the view model. */
internal class TripQuoteSuccessHandler(
    private val model: CheckoutViewModel,
) {
    suspend operator fun invoke(response: TripQuotesResponse) {
        // Adds no logic of its own; same effect as calling handleTripQuoteSuccess directly.
        model.handleTripQuoteSuccess(response)
    }
}
