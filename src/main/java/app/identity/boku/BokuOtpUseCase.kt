package app.identity.boku

import com.raltatia.feature.identity.boku.otp.BokuOtpArgs
import app.network2.NetworkResult

/**
 * The return types are nested in BokuOtpUseCaseImpl, so callers of this interface still depend on
 * that implementation class.
 */
interface BokuOtpUseCase {
    /**
     * Encapsulates loading the vendors and sending boku OTP
     *
     * @param userId
     * @return the network result of the request
     */
    suspend fun loadVendors(userId: String): NetworkResult<*>

    /**
     * Returns the phone number on the users profile
     */
    fun getUserPhoneNumber(): String?

    /**
     * Replace the users profile phone number with @param editedPhoneNumber (if it is different),
     * and atempts to send an OTP to the Boku number.
     * @return a {SendOtpResult}
     */
    suspend fun requestUpdatePhoneNumber(
        args: BokuOtpArgs,
        editedPhoneNumber: String,
    ): BokuOtpUseCaseImpl.SendOtpResult

    /**
     * request validation of the otp code
     *
     * @param userId
     * @param passCode
     */
    suspend fun requestValidateBokuOtp(
        userId: String,
        passCode: String,
    ): BokuOtpUseCaseImpl.ValidateOtpResult
}
