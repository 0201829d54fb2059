package app.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import w0.u1_2

private class SearchScreenSecondaryLaunchAction(
    private val scope: CoroutineScope,
    private val sheetState: u1_2,
) : () -> Unit {
    override fun invoke() {
        // Uses the same launch pattern as the content action, but calls P() instead.
        scope.launch { sheetState.P() }
    }
}
