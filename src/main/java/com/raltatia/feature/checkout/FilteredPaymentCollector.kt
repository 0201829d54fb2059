/*
 * Wraps a collector so that only LoadingEvent values reach it, and every other AuthEvent is
 * dropped without notice.
 */
package com.raltatia.feature.checkout

import app.events.AuthEvent
import kotlinx.coroutines.flow.FlowCollector

class FilteredPaymentCollector(
    private val collector: FlowCollector<AuthEvent>,
) : FlowCollector<AuthEvent> {
    
    override suspend fun emit(value: AuthEvent) {
        if (value == AuthEvent.LoadingEvent) {
            collector.emit(value)
        }
    }
}
