/*
 * Collects the type flow and updates the selected protection plan on each emission, until the flow
 * completes or the coroutine is cancelled.
 */
package com.raltatia.feature.checkout

import app.checkout.model.ProtectionPlanModel
import kotlinx.coroutines.flow.Flow

class SelectedProtectionCoroutine(
    private val typeFlow: Flow<String?>,
    private val model: CheckoutViewModel,
    private val plan: ProtectionPlanModel?,
) {
    
    suspend operator fun invoke() {
        typeFlow.collect(SelectedProtectionCollector(model, plan))
    }
}
