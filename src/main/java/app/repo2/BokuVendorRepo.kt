package app.repo2

import app.network2.NetworkResult2

/**
 * Two-step OTP flow for one user: request a code, then validate it.
 */
interface BokuVendorRepo {

    suspend fun requestSendBokuOtp(userId: String): NetworkResult2<*>

    suspend fun validateBokuOtp(userId: String, passCode: String): NetworkResult2<*>
}
