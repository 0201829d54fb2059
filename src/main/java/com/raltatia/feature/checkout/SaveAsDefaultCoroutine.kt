package com.raltatia.feature.checkout

class SaveAsDefaultCoroutine(
    private val saveAsDefault: Boolean,
    private val model: CheckoutViewModel,
) {
    
    suspend operator fun invoke() {
        // The preference is cleared unless saving is requested and a protection plan type exists.
        if (saveAsDefault) {
            val type = (model.selectedProtectionLiveData.value?.protectionPlan?.type)
            if (type != null) {
                model.defaultPaymentPref.setValue(type)
            } else {
                model.defaultPaymentPref.clear()
            }
        } else {
            model.defaultPaymentPref.clear()
        }
    }
}
