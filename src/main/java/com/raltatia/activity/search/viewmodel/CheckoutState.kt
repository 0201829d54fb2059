package com.raltatia.activity.search.viewmodel

import com.raltatia.core.network.error.SwaggerError

sealed class CheckoutState {
    data class UserValid(val isConfirming: Boolean) : CheckoutState()
    object AcceptTermsOfServiceRequired : CheckoutState()
    object MergeUserRequired : CheckoutState()
    object PhoneVerificationRequired : CheckoutState()

    /**
     * Used when user requires Document Verification.
     */
    object DocumentVerificationRequired : CheckoutState()

    /**
     * Used while document verification is running.
     */
    object DocumentVerificationInProgress : CheckoutState()

    /**
     * The checkout flow is blocked until the renter is manually verified.
     */
    object ManualVerificationRequired : CheckoutState()
    /**
     * Error carries a plain message; ErrorDescription wraps a SwaggerError that may be null, so
     * renderers need a fallback when no description is present.
     */
    data class Error(val message: String) : CheckoutState()

    // Error with an optional SwaggerError describing it.
    data class ErrorDescription(val error: SwaggerError?) : CheckoutState()
}
