/*
 * Shows the modal bottom sheet by launching the suspending show() in the given scope; invoke
 * returns without waiting for it.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.ModalBottomSheetState

private class SearchScreenSecondaryLaunchAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        scope.launch { sheetState.show() }
    }
}
