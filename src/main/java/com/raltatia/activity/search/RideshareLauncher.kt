/*
 * Launches rideshare-state collection in the given scope; it runs until the flow ends or the scope
 * is cancelled.
 */
package com.raltatia.activity.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RideshareLauncher(private val fragment: SearchFragment) {
    fun run(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            TripsFlowCollector(fragment).run()
        }
    }
}
