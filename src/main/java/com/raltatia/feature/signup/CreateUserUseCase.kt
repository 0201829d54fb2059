/*
 * Builds a User from sign-up form input, sends it to the server as a create or a patch, and
 * reports login success to the session manager when that call succeeds. invoke runs on the io
 * dispatcher. With no stored user id it goes straight to createUser; otherwise it first fetches
 * the current user and patches only when that user's status is PROTO. patchUser and createUser map
 * the repository's NetworkResult to the sealed Result in the same way.
 */
package com.raltatia.feature.signup

import app.di2.SessionManager
import app.auth.social.SocialAuthRepository
import app.network2.NetworkResult
import app.network2.UserSession
import com.raltatia.api_getaround.model.Address
import com.raltatia.api_getaround.model.Marketing
import com.raltatia.api_getaround.model.Name
import com.raltatia.api_getaround.model.User
import com.raltatia.core.network.error.SwaggerError
import core.repo.user.UserRepo
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import kotlinx.coroutines.withContext

class CreateUserUseCase @javax.inject.Inject constructor(
    private val userProvider: UserSession,
    private val userRepo: UserRepo,
    private val getaroundConnector: SessionManager,
    private val authTokenProvider: SocialAuthRepository,
) : UseCase<SignUpFieldInput, CreateUserUseCase.Result> {

    override suspend operator fun invoke(
        input: SignUpFieldInput,
        dispatchers: CoroutineDispatchers
    ): Result = withContext(dispatchers.io) {

        val userId = userProvider.userId
        // The fields depend on userType: 0 gets an Address from the postal code, and 1 gets the
        // phone, car count and share zipcode. Any other value gets none of these. For example,
        // userType 1 with a postal code gives address null and zipcode_to_share_car set to that
        // code.
        val user = User(
            id = userId ?: "",
            name = Name(
                first = input.firstName?.trim(),
                last = input.lastName?.trim()
            ),
            email = input.email,
            marketing = input.referral?.let { Marketing(signUpReferer = it) },
            address = input.postalCode?.let { postalCode ->
                if (input.userType == 0) Address(postcode = postalCode) else null
            },
            // Host
            phone_number = input.phoneNumber.takeIf { input.userType == 1 },
            number_of_cars_to_share = input.numOfCars.takeIf { input.userType == 1 },
            zipcode_to_share_car = input.postalCode.takeIf { input.userType == 1 }
        )
        if (userId == null) {
            // New user
            createUser(user)
        } else {
            // Proto user or user who want's to be host
            when (val meResponse = userRepo.me()) {
                is NetworkResult.Success -> {
                    // A null body or null status returns an Error early; a status name that
                    // matches no enum constant makes valueOf throw IllegalArgumentException.
                    val status = meResponse.value?.status?.let { User.Status.valueOf(it) }
                        ?: return@withContext Result.Error("Missing user status")
                    // Only PROTO users are patched. Any other existing status goes through
                    // create.
                    if (status == User.Status.PROTO) {
                        patchUser(user)
                    } else {
                        createUser(user)
                    }
                }
                // Loading is reported as no connection, and any other outcome of me(), including
                // an error, becomes a generic message without server detail.
                NetworkResult.Loading -> Result.Error("Network connection is not available.")
                else -> Result.Error("Unknown Error")
            }
        }
    }

    private suspend fun patchUser(user: User): Result {
        return when (val createResponse = userRepo.patch(user)) {
            is NetworkResult.Success<*> -> {
                // onLoginSuccess receives the Firebase id from the auth repository and the
                // session's current user, so it runs only after the server accepted the patch.
                getaroundConnector.onLoginSuccess(authTokenProvider.getFirebaseUserId(), userProvider.user, null)
                Result.Success
            }
            is NetworkResult.Error -> Result.ServerError(createResponse.error)
            NetworkResult.Loading -> Result.Error("Network connection is not available.")
            else -> Result.Error("Unknown Error")
        }
    }

    private suspend fun createUser(user: User): Result {
        return when (val createResponse = userRepo.create(user)) {
            is NetworkResult.Success -> {
                getaroundConnector.onLoginSuccess(authTokenProvider.getFirebaseUserId(), userProvider.user, null)
                Result.Success
            }
            is NetworkResult.Error -> Result.ServerError(createResponse.error)
            NetworkResult.Loading -> Result.Error("Network connection is not available.")
            else -> Result.Error("Unknown Error")
        }
    }

    /**
     * Error carries text for display; ServerError keeps the server's SwaggerError so callers can
     * read its details.
     */
    sealed class Result {
        object Success : Result()
        data class Error(val errorMsg: String) : Result()
        data class ServerError(val error: SwaggerError) : Result()
    }
}
