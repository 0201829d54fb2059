package app.search

import androidx.compose.material.BottomSheetScaffoldState as h_2

internal suspend fun PermissionSearchScreenCheckCoroutine(
    coordinatorHolder: h_2,
) {
    // An IllegalArgumentException from a() or I() is swallowed, and other exceptions still
    // propagate.
    try {
        val coordinator = coordinatorHolder.bottomSheetState
        coordinator.expand()
    } catch (e: IllegalArgumentException) {
        // Ignored
    }
}
