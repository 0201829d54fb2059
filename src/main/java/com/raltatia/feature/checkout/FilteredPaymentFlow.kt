/*
 * Presents another AuthEvent flow with only LoadingEvent passed through, by collecting the source
 * through FilteredPaymentCollector.
 */
package com.raltatia.feature.checkout

import app.events.AuthEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredPaymentFlow(
    private val flow: Flow<AuthEvent>,
) : Flow<AuthEvent> {
    
    override suspend fun collect(collector: FlowCollector<AuthEvent>) {
        flow.collect(FilteredPaymentCollector(collector))
    }
}
