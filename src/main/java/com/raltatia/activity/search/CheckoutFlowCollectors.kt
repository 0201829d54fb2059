package com.raltatia.activity.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches two checkout flow event collectors of the fragment for this scope.
 *
 * Each collect suspends for the flow's lifetime, so each needs its own coroutine or the second
 * would never start.
 */
internal fun CoroutineScope.launchCheckoutCollectors(fragment: CheckoutFragment) {
    launch {
        fragment.viewModel.checkoutNavigationEvent.collect(NavigationEventCollector(fragment))
    }
    launch {
        fragment.viewModel.checkoutEvent.collect(CheckoutEventCollector(fragment))
    }
}
