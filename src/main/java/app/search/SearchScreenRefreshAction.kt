package app.search

import kotlinx.coroutines.CoroutineScope
import w0.u1_2

private class SearchScreenRefreshAction(
    private val scope: CoroutineScope,
    private val sheetState: u1_2,
) : () -> Unit {
    override fun invoke() {
        // Only hides the bottom sheet through the scope, and does no other work.
        scope.hideBottomSheet(sheetState)
    }
}
