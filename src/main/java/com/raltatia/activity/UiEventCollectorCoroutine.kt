/*
 * Collects the view model's sign-in events into a UiEventCollector, suspending while collection
 * lasts.
 */
package com.raltatia.activity

internal class UiEventCollectorCoroutine(val fragment: SignInFragment) {
    suspend fun run() {
        fragment.viewModel.events.collect(
                UiEventCollector(
                        fragment = fragment
                )
        )
    }
}
