/*
 * Fire-and-forget sheet hide: launches the suspending hide() in the supplied scope, so invoke
 * returns immediately and cancelling that scope cancels the hide.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.ModalBottomSheetState

private class SearchScreenRefreshAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        scope.launch { sheetState.hide() }
    }
}
