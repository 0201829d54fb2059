/*
 * Starts each trip screen collector as its own child coroutine of the receiver scope, so the
 * collectors run concurrently and stop together when that scope is cancelled.
 */
package com.raltatia.activity.trips

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns right after launching, without waiting for any collector.
 */
internal fun CoroutineScope.launchTripCollectors(fragment: TripFragment) {
    launch { ClaimEventCollectingJob(fragment).run() }
    launch { ErrorDialogCollectingJob(fragment).run() }
    launch { FormWebViewCollectingJob(fragment).run() }
    launch { SubmenuItemsCollectingJob(fragment).run() }
    launch { collectMenuEvents(fragment) }
    launch { collectErrorIndex(fragment) }
}
