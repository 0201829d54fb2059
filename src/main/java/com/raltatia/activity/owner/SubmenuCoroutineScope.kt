/*
 * Starts both submenu collectors in the receiver scope.
 */
package com.raltatia.activity.owner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchSubmenuCollectors(fragment: OwnerTripFragment) {
    this.launch {
        // Items collection never returns, so running these in sequence would block the second
        // collector.
        collectSubmenuItems(fragment)
    }
    this.launch {
        collectReviewState(fragment)
    }
}
