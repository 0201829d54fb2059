package com.raltatia.feature.signup

/**
 * Represents the states of the sign-up status
 */
sealed class SignUpState {
    /**
     * Carries the userType that the completed sign-up used.
     */
    data class Complete(val userType: Int) : SignUpState()
}
