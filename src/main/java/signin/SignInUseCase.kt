/*
 * Signs a user in by fetching the current profile on the IO dispatcher, then storing the user id
 * and passing the token and user to the session manager. If the lookup fails with a not-found
 * error, it creates an empty user, and a conflict on creation falls back to a second profile
 * lookup. Every network outcome becomes a SignInResult. Auth errors from creation or from the
 * second lookup are sent to the crash reporter, and so is the conflict.
 */
package signin

import javax.inject.Inject

import app.crashreport.CrashReporter
import app.di2.FacebookLoginHelper
import app.di2.SessionManager
import app.network2.NetworkResult
import app.network2.UserSession
import com.raltatia.api_getaround.model.User
import com.raltatia.core.network.error.SwaggerError
import core.repo.user.UserRepo
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import kotlinx.coroutines.withContext

class SignInUseCase @Inject constructor(
    private val getaroundConnector: SessionManager,
    private val userRepo: UserRepo,
    private val facebookConnector: FacebookLoginHelper,
    private val userProvider: UserSession,
) : UseCase<SignInUseCase.Input, SignInUseCase.SignInResult> {

    override suspend operator fun invoke(
        input: Input,
        dispatchers: CoroutineDispatchers,
    ): SignInResult = withContext(dispatchers.io) {
        // A Loading result maps to Cancelled, and an AuthError without a SwaggerError body maps to
        // UnknownError.
        when (val meResult = userRepo.me()) {
            is NetworkResult.Success -> completeSignIn(input.authToken, meResult.value)
            is NetworkResult.Error -> handleVerifyUserError(input, meResult.error)
            is NetworkResult.AuthError -> meResult.error?.let { SignInResult.ServerError(it) } ?: SignInResult.UnknownError
            is NetworkResult.UnknownError -> SignInResult.Exception(meResult.throwable)
            NetworkResult.Loading -> SignInResult.Cancelled
        }
    }

    /**
     * Used only after a create conflict. Any Error here is returned directly as ServerError, so
     * this path never reaches creation again.
     */
    private suspend fun getUser(input: Input): SignInResult {
        return when (val meResult = userRepo.me()) {
            is NetworkResult.Success -> completeSignIn(input.authToken, meResult.value)
            is NetworkResult.Error -> SignInResult.ServerError(meResult.error)
            is NetworkResult.AuthError -> {
                CrashReporter.logException(IllegalStateException("Get User Auth error"))
                meResult.error?.let { SignInResult.ServerError(it) } ?: SignInResult.UnknownError
            }
            is NetworkResult.UnknownError -> SignInResult.Exception(meResult.throwable)
            NetworkResult.Loading -> SignInResult.Cancelled
        }
    }

    /**
     * A null user makes checkNotNull throw IllegalStateException, which escapes instead of
     * becoming a SignInResult. The user id is set before the session manager is told of the login.
     */
    private fun completeSignIn(authToken: String, user: User?): SignInResult {
        checkNotNull(user)
        userProvider.setUserId(user.id)
        getaroundConnector.onLoginSuccess(authToken, user, null)
        return SignInResult.Success(user)
    }

    // A user that is not found gets created; on a conflict it already exists and is fetched instead.
    private suspend fun handleVerifyUserError(
        input: Input,
        error: SwaggerError,
    ): SignInResult {
        // Only the exact code NOT_FOUND_ERROR leads to user creation.
        return if (error.error == "NOT_FOUND_ERROR") {
            // Creation uses the Facebook helper's token, while input.authToken still goes to the
            // session on success.
            val createUserToken = facebookConnector.accessToken
            when (val createUserResult = userRepo.createEmpty(createUserToken)) {
                is NetworkResult.Success -> completeSignIn(input.authToken, createUserResult.value)
                is NetworkResult.Error -> if (createUserResult.error.error == "CONFLICT_ERROR") {
                    createUserResult.report()
                    CrashReporter.logException(IllegalStateException("Create User Conflict Error"))
                    getUser(input)
                } else {
                    SignInResult.ServerError(createUserResult.error)
                }
                is NetworkResult.AuthError -> {
                    CrashReporter.logException(
                        IllegalStateException("Create User Auth error"))
                    createUserResult.error?.let { SignInResult.ServerError(it) }
                        ?: SignInResult.UnknownError
                }
                is NetworkResult.UnknownError -> SignInResult.Exception(createUserResult.throwable)
                NetworkResult.Loading -> SignInResult.Cancelled
            }
        } else {
            SignInResult.ServerError(error)
        }
    }

    /**
     * authToken goes only to the session manager, because the profile lookups do not take it.
     */
    data class Input(val authToken: String)

    /**
     * Exception wraps throwables that arrive as NetworkResult.UnknownError, not ones thrown by
     * completeSignIn.
     */
    sealed class SignInResult {
        data class Success(val user: User) : SignInResult()
        object Cancelled : SignInResult()
        object UnknownError : SignInResult()
        data class ServerError(val error: SwaggerError) : SignInResult()
        data class Exception(val throwable: Throwable) : SignInResult()
    }
}
