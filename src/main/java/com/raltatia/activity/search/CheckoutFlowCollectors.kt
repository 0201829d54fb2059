package com.raltatia.activity.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches two checkout flow event collectors for this scope.
 */
context(CheckoutFragment)
/**
 * Each collect suspends for the flow's lifetime, so each needs its own coroutine or the second
 * would never start.
 */
internal fun CoroutineScope.launchCheckoutCollectors() {
    launch {
        viewModel.checkoutNavigationEvent.collect(NavigationEventCollector(this@CheckoutFragment))
    }
    launch {
        viewModel.checkoutEvent.collect(CheckoutEventCollector(this@CheckoutFragment))
    }
}
