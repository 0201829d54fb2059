package app.search

import w0.u1_2

internal suspend fun PermissionSearchScreenCoroutine(
    sheetState: u1_2,
) {
    // Runs sheetState.M() in the caller's coroutine, so callers must be suspending.
    sheetState.M()
}
