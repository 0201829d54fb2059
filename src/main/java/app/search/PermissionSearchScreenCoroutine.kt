@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.search

import androidx.compose.material.ModalBottomSheetState

internal suspend fun PermissionSearchScreenCoroutine(
    sheetState: ModalBottomSheetState,
) {
    // Runs sheetState.hide() in the caller's coroutine, so callers must be suspending.
    sheetState.hide()
}
