package app.search

import w0.h_2

internal suspend fun PermissionSearchScreenCheckCoroutine(
    coordinatorHolder: h_2,
) {
    // An IllegalArgumentException from a() or I() is swallowed, and other exceptions still
    // propagate.
    try {
        val coordinator = coordinatorHolder.a()
        coordinator.I()
    } catch (e: IllegalArgumentException) {
        // Ignored
    }
}
