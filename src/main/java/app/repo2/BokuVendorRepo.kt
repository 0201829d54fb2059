/*
 * Contract for sending and checking one-time codes, with untyped NetworkResult values.
 */
package app.repo2

import app.network2.NetworkResult

interface BokuVendorRepo {

    suspend fun requestSendBokuOtp(userId: String): NetworkResult<*>

    suspend fun validateBokuOtp(userId: String, passCode: String): NetworkResult<*>
}
