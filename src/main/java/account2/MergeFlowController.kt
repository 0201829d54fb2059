/*
 * Runs an account merge for the signed-in session through UserRepo and SessionManager.
 * checkMergeRequired loads the session's user and decides from its status whether a merge is
 * needed. startAccountMerge creates a merge request, stores its id in the session as the pending
 * id and routes on the merge type. resendMergeEmail picks a follow-up action from the merge status
 * and reports the action the server returns. performMergeAction sends the stored pending id, and
 * verifyMergeTarget switches the session when the token now resolves to another user. Failures are
 * logged with Logger2 and then passed to the caller's callback.
 */
package account2

import app.di2.SessionManager
import app.network2.AuthCallback
import app.network2.RetrofitCallback
import app.network2.SwaggerCallback
import app.repo2.UserRepo
import com.raltatia.activity.DeepLinkRouter
import com.raltatia.api_getaround.api.IxneVoApi.MergeResponse
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeAction
import com.raltatia.api_getaround.model.user.merge.MergeActionTypeEnum
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.SwaggerError
import logging.Logger2

/**
 * Controller for the account merge flow. Handles all steps of the flow
 */
class MergeFlowController(
    val gaConnector: SessionManager,
    val repository: UserRepo,
) {

    /**
     * Outcome of checkMergeRequired; the SwaggerError overload carries server errors and the
     * String overload carries the message of a local or transport exception.
     */
    interface MergeRequiredCallback {
        fun onRequired(user: User)
        fun onNotRequired(user: User)
        fun onError(error: SwaggerError?)
        fun onError(error: String)
    }

    /**
     * Loads the user for the session token and routes on its status string: ACTION_REQUIRED or
     * RESTRICTED go to onRequired, any other non-null status goes to onNotRequired, and a null
     * status goes to onError(String).
     */
    fun checkMergeRequired(callback: MergeRequiredCallback) {
        repository.getMe(gaConnector.getUserToken(), object : SwaggerCallback<User> {
            override fun success(response: User?) {
                // A null success body throws IllegalStateException here; nothing in this callback
                // catches it.
                checkNotNull(response)
                when (response.status) {
                    null -> {
                        // Calls this callback's own failure handler, so a missing status is logged
                        // and reaches the caller as onError with "Missing user status" rather than
                        // onNotRequired.
                        failure(IllegalStateException("Missing user status"), false)
                    }

                    // The status arrives as a string and matches by constant name, e.g.
                    // "RESTRICTED" equals User.Status.RESTRICTED.name.
                    User.Status.ACTION_REQUIRED.name, User.Status.RESTRICTED.name -> {
                        callback.onRequired(response)
                    }

                    else -> {
                        callback.onNotRequired(response)
                    }
                }
            }

            override fun error(error: SwaggerError?) {
                Logger2.logError(error?.message)
                callback.onError(error)
            }

            override fun failure(t: Throwable, isRetryable: Boolean) {
                Logger2.logError(t.localizedMessage)
                callback.onError(t.localizedMessage)
            }
        })
    }

    interface MergeCompletionCallback {
        fun onMerged()
        fun onError(error: SwaggerError?)
        fun onError(error: String?)
    }

    /**
     * Compares the session's user id with the id that the session token now resolves to. If they
     * are equal, onMerged runs at once; otherwise the session is switched to the returned id and
     * onMerged runs only after switchUser succeeds.
     */
    fun verifyMergeTarget(callback: MergeCompletionCallback) {
        // Read once so that getMe and the later getUser both use this token, whatever switchUser
        // does to the session.
        val unmergedToken = gaConnector.getUserToken()
        val userId = gaConnector.userId

        repository.getMe(unmergedToken, object : SwaggerCallback<User> {
            override fun success(response: User?) {
                checkNotNull(response)
                if (userId == response.id) {
                    callback.onMerged()
                } else {
                    // The SmallUser payload is ignored; only the arrival of success matters.
                    gaConnector.switchUser(response.id, object : RetrofitCallback<SmallUser> {
                        override fun success(payload: SmallUser?) {
                            callback.onMerged()
                        }

                        override fun failure(error: RetrofitError) {
                            Logger2.logError(error?.message)
                            callback.onError(error?.message)
                        }
                    })
                    // Started right after switchUser rather than in its callback, so it does not
                    // wait for the switch; with a null callback its result is not delivered here.
                    repository.getUser(unmergedToken, response.id, null)
                }
            }

            override fun error(error: SwaggerError?) {
                Logger2.logError(error?.message)
                callback.onError(error)
            }

            override fun failure(t: Throwable, isRetryable: Boolean) {
                Logger2.logError(t.localizedMessage)
                callback.onError(t.localizedMessage)
            }
        })
    }

    interface MergeOptionsCallback {
        fun onEmailRequired(user: User, mergeResponse: MergeResponse)
        fun onLicenseRequired(user: User, mergeResponse: MergeResponse)
        fun onError(error: String?)
    }

    /**
     * Creates a merge request for user with no merge type and a deep-link URI as its value, then
     * asks the caller for an email or a driver licence depending on the type the server chose.
     */
    fun startAccountMerge(user: User, callback: MergeOptionsCallback) {
        val securityToken: String? = gaConnector.getUserToken()
        // The deep-link URI is built from the user's id and email and sent as mergeValue.
        val callbackUrl: String = DeepLinkRouter.buildIxneVoUri(user.id, user.email).toString()

        repository.createMerge(
            authToken = securityToken,
            userId = user.id,
            mte = null,
            mergeValue = callbackUrl,
            callback = object : SwaggerCallback<MergeResponse> {
                override fun success(response: MergeResponse?) {
                    checkNotNull(response)
                    // Saves the requested merge id so the merge action can use it later
                    gaConnector.setPendingId(response.id)

                    // Matches the response's type string against enum names; a type with no
                    // matching name gives null and goes to the empty else branch.
                    when (MergeTypeEnum.values().firstOrNull { it.name == response.type }) {
                        MergeTypeEnum.EMAIL -> {
                            callback.onEmailRequired(user, response)
                        }

                        MergeTypeEnum.DRIVER_LICENSE -> {
                            callback.onLicenseRequired(user, response)
                        }

                        else -> {
                        }
                    }
                }

                override fun error(error: SwaggerError?) {
                    Logger2.logError(error?.message)
                    callback.onError(error?.error)
                }

                override fun failure(t: Throwable, isRetryable: Boolean) {
                    Logger2.logError(t.localizedMessage)
                    callback.onError(t.localizedMessage)
                }
            },
        )
    }

    interface MergeActionCallback {
        /** Unable to initiate merge action at this time. */
        fun onNoActionRequired()

        /** Merge email successfully sent. */
        fun onEmailSent(mergeResponse: MergeResponse)

        /** Merge procedure completed. */
        fun onMergeComplete()

        /** Unable to initiate merge email at this time. */
        fun onFailed(mergeResponse: MergeResponse, error: String?)
    }

    /**
     * Chooses the action from the merge's current status: EMAIL_SENT becomes
     * REQUESTED_RESEND_EMAIL, and any other known status becomes CONFIRMED_SEND_EMAIL.
     */
    fun resendMergeEmail(mergeResponse: MergeResponse, callback: MergeActionCallback) {
        val securityToken: String? = gaConnector.getUserToken()
        // valueOf throws IllegalArgumentException when the status string names no
        // MergeActionTypeEnum constant.
        val type = when (MergeActionTypeEnum.valueOf(mergeResponse.status)) {
            MergeActionTypeEnum.EMAIL_SENT -> {
                MergeActionTypeEnum.REQUESTED_RESEND_EMAIL
            }

            else -> {
                MergeActionTypeEnum.CONFIRMED_SEND_EMAIL
            }
        }

        repository.mergeUsers(
            authToken = securityToken,
            umrId = mergeResponse.id,
            ids = arrayOf(mergeResponse.requestor.id),
            action = type,
            callback = object : AuthCallback<MergeAction> {
                // An unauthorized reply is reported as onNoActionRequired.
                override fun onUnauthorized() {
                    callback.onNoActionRequired()
                }

                override fun success(actionResponse: MergeAction?) {
                    checkNotNull(actionResponse)
                    // The returned action type is parsed with valueOf, so an unknown string
                    // throws. The three email actions map to onEmailSent and USERS_MERGED maps to
                    // onMergeComplete; other constants trigger no callback.
                    when (MergeActionTypeEnum.valueOf(actionResponse.actionType)) {
                        MergeActionTypeEnum.EMAIL_SENT,
                        MergeActionTypeEnum.CONFIRMED_SEND_EMAIL,
                        MergeActionTypeEnum.REQUESTED_RESEND_EMAIL -> {
                            //Email sent
                            callback.onEmailSent(mergeResponse)
                        }

                        MergeActionTypeEnum.USERS_MERGED -> {
                            //Merge complete
                            callback.onMergeComplete()
                        }

                        else -> {
                        }
                    }
                }

                override fun error(error: SwaggerError?) {
                    Logger2.logError(error?.message)
                    // Passes error?.error, the error field, while the log line uses the message.
                    callback.onFailed(mergeResponse, error?.error)
                }

                override fun failure(t: Throwable, isRetryable: Boolean) {
                    Logger2.logError(t.localizedMessage)
                    callback.onFailed(mergeResponse, t.localizedMessage)
                }
            },
        )
    }


    /**
     * Performs the pending merge request for the current user
     *
     * @param callback Listener to handle response
     */
    fun performMergeAction(callback: AuthCallback<MergeAction>) {
        // A missing session user id is reported through onUnauthorized before the pending id is
        // read.
        val targetId = gaConnector.userId

        if (targetId == null) {
            callback.onUnauthorized()
            return
        }

        // Get the pending merge id
        val mergeId = gaConnector.pendingId ?: throw RuntimeException("Request merge id not found.")
        // Uses the session's authToken property, while the other methods here use getUserToken().
        val token = gaConnector.authToken

        // The caller's AuthCallback is passed through unchanged, so its handlers receive the
        // repository's result directly.
        repository.resendMergeEmail(token, targetId, mergeId, callback)
    }
}
