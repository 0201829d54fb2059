/*
 * Runs the Boku OTP flow: sending an OTP through the vendor request, updating the profile phone
 * number first when the user edited it, and validating a submitted passcode.
 * requestUpdatePhoneNumber calls updatePhoneNumber only when the edited number differs from
 * args.phoneNumber, and it sends the OTP only after that update succeeds. Repo results are reduced
 * to SendOtpResult or ValidateOtpResult, so callers branch on a few outcomes instead of raw
 * network results. The user session supplies both the displayed phone number and the user id
 * needed for the update.
 */
package app.identity.boku

import com.raltatia.api_getaround.model.User
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.identity.boku.otp.BokuOtpArgs
import app.network2.NetworkResult
import app.network2.UserSession
import app.repo2.BokuVendorRepo
import core.repo.user.UserRepo

class BokuOtpUseCaseImpl(
    private val userProvider: UserSession,
    private val userRepo: UserRepo,
    private val vendorsRepo: BokuVendorRepo
) : BokuOtpUseCase {

    companion object {}

    sealed class ValidateOtpResult {
        object Success : ValidateOtpResult()
        class Failure(val throwable: Throwable) : ValidateOtpResult()
        class ApiError(val swaggerError: SwaggerError) : ValidateOtpResult()
    }

    enum class SendOtpResult {
        /**
         * This is the request succeeded result
         */
        SUCCESS,

        /**
         * If the update phone number request fails to capture exceptions and bad responses
         */
        PHONE_NUMBER_UPDATE_FAILED,

        /**
         * If the vendor request fails to capture exceptions and bad responses
         */
        SEND_OTP_REQUEST_FAILED,

        /**
         * If we get the boku specific bad response to special error handling
         */
        BAD_RESPONSE_FROM_BOKU_ERROR
    }

    override suspend fun loadVendors(userId: String): NetworkResult<*> {
        return vendorsRepo.requestSendBokuOtp(userId)
    }

    override fun getUserPhoneNumber(): String? {
        return userProvider.user?.phone_number
    }

    /**
     * Maps the vendor request to a send outcome. Success gives SUCCESS. An Error whose error_id
     * contains the Boku marker gives BAD_RESPONSE_FROM_BOKU_ERROR. Every other case gives
     * SEND_OTP_REQUEST_FAILED.
     */
    private suspend fun requestSendBokuOtp(args: BokuOtpArgs): SendOtpResult =

        when (val result = loadVendors(args.userId)) {
            is NetworkResult.Success -> {
                //Vendors fetched in background successfully
                SendOtpResult.SUCCESS
            }

            is NetworkResult.Error -> {
                //TODO: handle sendBokuOtp error
                val error = result.error
                val errorId = error.error_id
                // A null or blank error_id cannot be classified, so it falls back to the generic
                // failure.
                if (errorId.isNullOrBlank()) {
                    SendOtpResult.SEND_OTP_REQUEST_FAILED
                } else {
                    // This is a substring match, not an equality check, so an id such as
                    // "X_BAD_RESPONSE_FROM_BOKU_ERROR" also selects the Boku-specific result.
                    if (errorId.contains("BAD_RESPONSE_FROM_BOKU_ERROR")) {
                        SendOtpResult.BAD_RESPONSE_FROM_BOKU_ERROR
                    } else {
                        SendOtpResult.SEND_OTP_REQUEST_FAILED
                    }
                }
            }

            else -> SendOtpResult.SEND_OTP_REQUEST_FAILED
        }

    override suspend fun requestUpdatePhoneNumber(
        args: BokuOtpArgs,
        editedPhoneNumber: String
    ): SendOtpResult {
        // When the number is unchanged, the profile write is skipped and the OTP is sent straight
        // away.
        if (editedPhoneNumber == args.phoneNumber) {
            return requestSendBokuOtp(args)
        }
        val updateResult = updatePhoneNumber(editedPhoneNumber)
        when (updateResult) {
            is NetworkResult.Success -> {
                return requestSendBokuOtp(args)
            }

            else -> {
                // Every non-Success update result ends here without sending an OTP, including the
                // local missing-user-id error from updatePhoneNumber.
                return SendOtpResult.PHONE_NUMBER_UPDATE_FAILED
            }
        }
    }

    /**
     * - perform network call to validate the otp entered
     *
     * @param userId
     * @param passCode
     */
    override suspend fun requestValidateBokuOtp(
        userId: String,
        passCode: String
    ): ValidateOtpResult {
        val validateOtpResult = vendorsRepo.validateBokuOtp(userId, passCode)
        // Loading and AuthError become Failure wrapping a Throwable built from toString().
        // UnknownError keeps its original throwable.
        return when (validateOtpResult) {
            is NetworkResult.Success -> ValidateOtpResult.Success
            NetworkResult.Loading -> {
                ValidateOtpResult.Failure(Throwable(validateOtpResult.toString()))
            }

            is NetworkResult.UnknownError -> {
                ValidateOtpResult.Failure(validateOtpResult.throwable)
            }
            is NetworkResult.AuthError -> {
                ValidateOtpResult.Failure(Throwable(validateOtpResult.error.toString()))
            }
            is NetworkResult.Error -> {
                val swaggerError = validateOtpResult.error
                // Only the incorrect-OTP code is passed on as ApiError, so the caller can treat a
                // wrong code differently from other errors. This branch checks swaggerError.error,
                // while the send path checks error_id.
                when (swaggerError.error) {
                    "PHONE_VERIFICATION_INCORRECT_OTP_ERROR" -> {
                        ValidateOtpResult.ApiError(swaggerError)
                    }
                    else -> {
                        ValidateOtpResult.Failure(Throwable(validateOtpResult.toString()))
                    }
                }
            }
        }

    }

    /**
     * -update the user phone number
     *
     * @param phoneNumber
     */
    private suspend fun updatePhoneNumber(
        phoneNumber: String
    ): NetworkResult<User> {
        // Without a session user id, this returns a locally built Error and makes no repo call.
        val userId = userProvider.userId ?: return NetworkResult.Error(
            SwaggerError("", "", "Missing user id", null, "")
        )
        // Builds a User from only the id and the new phone number and hands it to userRepo.create.
        return userRepo.create(User.create(userId, phoneNumber = phoneNumber))
    }
}
