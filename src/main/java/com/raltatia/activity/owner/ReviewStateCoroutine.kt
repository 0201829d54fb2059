package com.raltatia.activity.owner

/**
 * Suspends until the event flow completes or the coroutine is cancelled.
 */
internal suspend fun collectReviewState(fragment: OwnerTripFragment) =
    fragment.getSubmenuViewModel().getEventFlow().collect(ReviewStateCollector(fragment))
