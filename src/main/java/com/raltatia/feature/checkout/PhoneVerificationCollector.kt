/*
 * Handles verification status updates. Each update first emits a Success availability action. Only
 * the three statuses that need further identity steps then navigate to identity verification,
 * passing that status along.
 */
package com.raltatia.feature.checkout

import app.checkout.model.NavigationEvent
import app.identity2.VerificationStatus
import checkout.DialogAction
import kotlinx.coroutines.flow.FlowCollector

class PhoneVerificationCollector(
    private val model: CheckoutViewModel,
) : FlowCollector<VerificationStatus> {
    
    override suspend fun emit(value: VerificationStatus) {
        model.availabilityState.emit(DialogAction.Success)
        val destination = when (value) {
            VerificationStatus.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED,
            VerificationStatus.INTEGRITY_VERIFICATION_AWAITING_DECISION,
            VerificationStatus.MANUAL_VERIFICATION_REQUIRED,
            -> NavigationEvent.OpenIdentityVerification(value)
            else -> return
        }
        model.navigationFlow.emit(destination)
    }
}
