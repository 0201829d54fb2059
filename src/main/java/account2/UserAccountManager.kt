/*
 * Loads, creates or saves the signed-in user through the repository and reports every outcome to a
 * UserAccountCallback. Successful user fetches and saves end in createUserCallback, which passes
 * the token and user to the session manager's onLoginSuccess. Errors and transport failures go to
 * the onError overloads. loadUserId resolves the id first. When the user is not found, it creates
 * an empty user with the Facebook access token.
 */
package account2

import app.di2.FacebookLoginHelper
import app.di2.SessionManager
import app.network2.SwaggerCallback
import app.repo2.UserRepo
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserId
import com.raltatia.core.network.error.SwaggerError
import logging.AppLogger

class UserAccountManager(
    val gaConnector: SessionManager,
    val fbConnector: FacebookLoginHelper,
    val repository: UserRepo) {

    /**
     * Handles the createEmptyUser reply. A CONFLICT_ERROR means the user already exists, so the
     * current user is fetched with getMe instead, and either reply ends in the shared success
     * path.
     */
    private class ConflictRetryCallback(
        private val manager: UserAccountManager,
        private val token: String,
        private val callback: UserAccountCallback
    ) : SwaggerCallback<User> {
        override fun success(response: User?) =
            manager.createUserCallback(token, callback).success(response)

        override fun error(e: SwaggerError?) {
            AppLogger.e(e?.message)
            // The match ignores case; a null error or error code falls through to onError.
            if (e?.error.equals("CONFLICT_ERROR", true)) {
                manager.repository.getMe(token, manager.createUserCallback(token, callback))
            } else {
                callback.onError(e)
            }
        }

        override fun failure(t: Throwable, requestCanceled: Boolean) {
            AppLogger.e(t.localizedMessage)
            manager.createUserCallback(token, callback).failure(t, requestCanceled)
        }
    }

    /**
     * Builds a new callback for each request: success goes to the session manager, errors go to
     * onError, and a failure passes only the throwable's localized message.
     */
    private fun createUserCallback(token: String?, callback: UserAccountCallback): SwaggerCallback<User> {
        return object: SwaggerCallback<User> {
            override fun success(response: User?) {
                gaConnector.onLoginSuccess(token, response, callback)
            }
            override fun error(e: SwaggerError?) {
                callback.onError(e)
            }
            override fun failure(t: Throwable, requestCanceled: Boolean) {
                callback.onError(t.localizedMessage)
            }
        }
    }

    fun loadUserId(authToken: String, callback: UserAccountCallback) {
        repository.getMyId(authToken,object : SwaggerCallback<UserId> {
            override fun success(response: UserId?) {
                // A successful reply without an id body throws IllegalStateException instead of
                // fetching a user.
                checkNotNull(response)
                repository.getUser(authToken, response.id, createUserCallback(authToken, callback))
            }

            override fun error(e: SwaggerError?) {
                AppLogger.e(e?.message)
                if (e != null) {
                    when {
                        // Only a NOT_FOUND_ERROR, matched ignoring case, leads to creating the
                        // user; every other error code is passed on unchanged.
                        e.error.equals("NOT_FOUND_ERROR", true) -> {
                            repository.createEmptyUser( authToken, fbConnector.getAccessToken(), ConflictRetryCallback(this@UserAccountManager, authToken, callback))
                        } else -> {
                            callback.onError(e)
                        }
                    }
                }
            }

            override fun failure(t: Throwable, requestCanceled: Boolean) {
                AppLogger.e(t.localizedMessage)
                createUserCallback(authToken, callback)!!.failure(t, requestCanceled);
            }

        })
    }

    /**
     * With no stored user id but a session token, the user is created directly; otherwise the
     * current user's status from getMe decides between update and create.
     */
    fun saveUser(user: User, callback: UserAccountCallback) {
        val token = gaConnector.sessionId
        val userId = gaConnector.userId
        if (userId == null) {
            // No user id yet: create the user from the given data
            token?.let {
                repository.createUser(it, user, createUserCallback(it, callback))
                return
            }
        }
        repository.getMe(token, object : SwaggerCallback<User> {
            override fun success(response: User?) {
                checkNotNull(response)
                // A PROTO user is updated under the stored id and any other status creates a user.
                // A missing status is routed to failure, which logs it and calls onError with its
                // message.
                response.status?.let {
                    when (it) {
                        User.Status.PROTO.name -> {
                            repository.updateUser(token, userId, user, createUserCallback(token, callback))
                        }
                        else -> {
                            repository.createUser(token, user, createUserCallback(token, callback))
                        }
                    }
                } ?: failure(IllegalStateException("Missing user status"), false)
            }

            override fun error(e: SwaggerError?) {
                AppLogger.e(e?.message)
                callback!!.onError(e)
            }

            override fun failure(t: Throwable, requestCanceled: Boolean) {
                AppLogger.e(t.localizedMessage)
                callback.onError(t.localizedMessage)
            }
        })
    }


    interface UserAccountCallback {
        fun onProtoUserSaved(user: User?)

        fun onUserSaved(user: User?)

        fun onUserChanged(user: User?)

        fun onError(error: SwaggerError?)

        fun onError(error: String?)
    }

}
