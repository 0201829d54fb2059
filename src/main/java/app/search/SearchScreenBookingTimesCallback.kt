/*
 * Handles chosen booking times: stores them on the view model, runs the completion callback, then
 * logs a save-trip-time analytics event carrying those same times.
 */
package app.search

import analytics.search.SearchAnalytics
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.screens.search.SearchViewModel

private class SearchScreenBookingTimesCallback(
    private val viewModel: SearchViewModel,
    private val onDone: () -> Unit,
) : (BookingTimes) -> Unit {
    override fun invoke(times: BookingTimes) {
        viewModel.setBookingTimes(times)
        onDone()
        viewModel.track(SearchAnalytics.TripTimeEvents.saveTripTime(times))
    }
}
