package com.raltatia.feature.checkout.ui.current

internal class ProtectionOptionViewModelDeclineFirstSuspend(private val model: ProtectionOptionViewModel) {
    /**
     * When addRequest is null nothing is applied, but the dialog is still cleared by emitting
     * null.
     */
    suspend fun invoke() {
        val addRequest = model.addProtectionRequest
        if (addRequest != null) {
            model.applyProtection(
                carId = model.car?.id,
                startDate = addRequest.startTime,
                endDate = addRequest.endTime,
                use = addRequest.purposeOfUse,
                promoCode = addRequest.promoCode,
                paymentCardId = addRequest.paymentCardId
            )
        }
        model.dialogFlow.emit(null)
    }
}
