/*
 * Hides the modal bottom sheet when invoked. hide() suspends, so it is launched in the given scope
 * and invoke returns before hiding finishes.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material.ModalBottomSheetState

private class SearchScreenContentLaunchAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        scope.launch { sheetState.hide() }
    }
}
