/*
 * For each emitted default type, posts a selection wrapping the given plan.
 */
package com.raltatia.feature.checkout

import app.checkout.model.ProtectionPlanModel
import kotlinx.coroutines.flow.FlowCollector

class SelectedProtectionCollector(
    private val model: CheckoutViewModel,
    private val plan: ProtectionPlanModel?,
) : FlowCollector<String?> {
    
    override suspend fun emit(value: String?) {
        // A null plan posts a null selection. Otherwise saveAsDefault is true only when the
        // emitted type equals the plan's type, so "x" against "y" gives false.
        val selected = plan?.let { firstPlan ->
            CheckoutViewModel.SelectedProtectionPlan(
                protectionPlanOption = firstPlan,
                saveAsDefault = value == firstPlan.type,
            )
        }
        model.selectedPlan.postValue(selected)
    }
}
