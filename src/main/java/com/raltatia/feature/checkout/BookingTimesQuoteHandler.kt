/*
 * Applies a trip quote response. It stores the booking times, then passes the response to the
 * suspending handler or the plain handler depending on useSuspend, and finally sends a refresh
 * signal.
 */
package com.raltatia.feature.checkout

import com.raltatia.api_getaround.model.response.TripQuotesResponse
import com.raltatia.composable.model.search.BookingTimes

class BookingTimesQuoteHandler(
    private val model: CheckoutViewModel,
    private val times: BookingTimes,
    private val useSuspend: Boolean,
) {
    
    suspend operator fun invoke(response: TripQuotesResponse) {
        // The times are stored before either handler runs.
        model.bookingTimesData.value = times
        if (useSuspend) {
            model.handleTripQuoteSuccess(response)
        } else {
            model.applyQuoteResponse(response)
        }
        model.refreshEvents.send(Unit)
    }
}
