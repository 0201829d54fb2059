/*
 * Stores the selected protection plan type as the default when asked to, and otherwise clears the
 * stored default.
 */
package com.raltatia.feature.checkout

class SaveAsDefaultCoroutine(
    private val saveAsDefault: Boolean,
    private val model: CheckoutViewModel,
) {
    
    suspend operator fun invoke() {
        if (saveAsDefault) {
            val type = (model.selectedPlan.value?.protectionPlanOption?.type)
            // If saveAsDefault is set but no plan or type is selected, the default is cleared
            // instead of kept.
            if (type != null) {
                model.defaultProtectionPlan.setValue(type)
            } else {
                model.defaultProtectionPlan.clear()
            }
        } else {
            model.defaultProtectionPlan.clear()
        }
    }
}
