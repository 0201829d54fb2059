/*
 * Dismiss handler: runs the completion callback first, then records a trip-time cancel-click
 * analytics event through the view model.
 */
package app.search

import analytics.search.SearchAnalytics
import com.raltatia.composable.ui.screens.search.SearchViewModel

private class SearchScreenDismissCallback(
    private val onDone: () -> Unit,
    private val viewModel: SearchViewModel,
) : () -> Unit {
    override fun invoke() {
        onDone()
        viewModel.track(SearchAnalytics.TripTimeEvents.cancelClicked())
    }
}
