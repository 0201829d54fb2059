/*
 * Expands the scaffold's bottom sheet; if expand() throws IllegalArgumentException, it is ignored
 * and the function returns normally.
 */
package app.search

import androidx.compose.material.BottomSheetScaffoldState

internal suspend fun PermissionSearchScreenCheckCoroutine(
    coordinatorHolder: BottomSheetScaffoldState,
) {
    try {
        val coordinator = coordinatorHolder.bottomSheetState
        coordinator.expand()
    } catch (e: IllegalArgumentException) {
        // Ignored
    }
}
