/*
 * Re-applies the model's pending protection request, if it has one, and then clears the dialog.
 */
package com.raltatia.feature.checkout.ui.current

internal class ProtectionOptionViewModelDeclineFirstSuspend(private val model: ProtectionOptionViewModel) {
    suspend fun invoke() {
        val addRequest = model.addProtectionRequest
        // With no pending request, the only effect is clearing the dialog.
        if (addRequest != null) {
            model.applyProtection(
                carId = model.car?.car_id,
                startDate = addRequest.startDate,
                endDate = addRequest.endDate,
                use = addRequest.use,
                promoCode = addRequest.promoCode,
                paymentCardId = addRequest.paymentCardId
            )
        }
        // This runs after applyProtection returns, so if that call throws, null is not emitted.
        model.dialogFlow.emit(null)
    }
}
