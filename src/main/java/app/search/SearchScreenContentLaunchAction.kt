package app.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import w0.u1_2

private class SearchScreenContentLaunchAction(
    private val scope: CoroutineScope,
    private val sheetState: u1_2,
) : () -> Unit {
    override fun invoke() {
        // Runs M() in a new coroutine, so invoke returns without waiting.
        scope.launch { sheetState.M() }
    }
}
