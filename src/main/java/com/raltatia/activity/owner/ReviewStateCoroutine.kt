/*
 * Suspends while it collects the submenu view model's event flow, handing each event to a
 * ReviewStateCollector.
 */
package com.raltatia.activity.owner

internal suspend fun collectReviewState(fragment: OwnerTripFragment) =
    fragment.submenuViewModel.eventFlow.collect(ReviewStateCollector(fragment))
