/*
 * Merges a secondary account into the signed-in one and leaves the session switched to the
 * resulting user. mergeUsers creates a SPECIFIC_USERS merge request and then merges both user ids
 * with both tokens. mergeSecondaryToken looks up the secondary token's user first. A PROTO user is
 * merged directly, another user goes through a Facebook email request, and a NOT_FOUND_ERROR
 * lookup creates an online identification from both tokens instead. The merge and identification
 * paths end in validateUser, which reloads the session user, switches to it and reports completion
 * or a needed identification. mergeSecondaryToken turns on the class-level link-mode flag of
 * BaseAuthConnector (imported as OAuthConnectorState), and the wrapper from wrapCallback turns it
 * off on each outcome reported through it.
 */
package account2

import android.net.Uri
import api.keys.AppConfig
import app.di2.FacebookLoginHelper
import app.di2.SessionManager
import app.network2.AuthCallback
import app.network2.RetrofitCallback
import app.network2.SwaggerCallback
import app.repo2.UserRepo
import com.raltatia.api_getaround.api.IxneVoApi.MergeResponse
import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.user.merge.MergeAction
import com.raltatia.api_getaround.model.user.merge.MergeActionTypeEnum
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.SwaggerError
import logging.Logger2
import login.social.BaseAuthConnector as OAuthConnectorState

/**
 * Handles merging the current user's account with a secondary account.
 */
class UserMerger(
    val gaConnector: SessionManager,
    private val fbConnector: FacebookLoginHelper,
    val repository: UserRepo,
    private val configs: AppConfig,
) {

    /**
     * Results of both merge entry points; onFacebookConnected hands back the secondary user
     * together with the Facebook email, token and authAction.
     */
    interface MergeCallback {
        fun onIdentificationRequired(user: User)
        fun onMergeCompleted(user: User)
        fun onFacebookConnected(
            user: User,
            email: String?,
            refreshToken: String?,
            authAction: Uri?,
        )
        fun onError(error: SwaggerError?)
        fun onError(error: String?)
    }

    /**
     * Merges the current user's account with the account of [user].
     *
     * @param authSecondaryToken The auth token of [user]
     * @param user The user to merge with
     * @param callback Merge callback for handling success and failure callbacks
     */
    fun mergeUsers(authSecondaryToken: String, user: User, callback: MergeCallback) {
        // May be null; mergeUsers still proceeds and sends only the secondary token.
        val gaUserToken: String? = gaConnector.getUserToken()
        // The session's own user id is sent as the request's userId and comes first in userIds;
        // the id of user comes second.
        val secondaryId = gaConnector.userId

        // Ends before any request when the session has no user id.
        if (secondaryId == null) {
            callback.onError("User id is null")
            return
        }

        val primaryId = user.id

        // Creates a SPECIFIC_USERS merge request with no value; the returned id becomes the umrId
        // of the merge call.
        repository.createMerge(
            authToken = gaUserToken,
            userId = secondaryId,
            mte = MergeTypeEnum.SPECIFIC_USERS,
            mergeValue = null,
            callback = object : SwaggerCallback<MergeResponse> {
                override fun success(response: MergeResponse?) {
                    // A null response body throws NullPointerException here.
                    val id = response!!.id
                    // For example, session token "a" and secondary token "b" give ["a", "b"]; with
                    // no session token the array is just ["b"], while userIds still holds two ids.
                    val tokens = ArrayList<String>()

                    // The current user's token, when present, goes first
                    if (gaUserToken != null) tokens.add(gaUserToken)
                    tokens.add(authSecondaryToken)

                    // The result goes to createMergeActionListener, which reloads the user on
                    // success and also when unauthorized.
                    repository.mergeUsersByMultiToken(
                        multiAuthToken = tokens.toTypedArray(),
                        userIds = arrayOf(secondaryId, primaryId),
                        umrId = id,
                        mergeActionType = MergeActionTypeEnum.USERS_MERGED,
                        callback = createMergeActionListener(gaUserToken, callback),
                    )
                }

                override fun error(error: SwaggerError?) {
                    Logger2.logError(error?.message)
                    callback.onError(error)
                }

                override fun failure(t: Throwable, isRetryable: Boolean) {
                    Logger2.logError(t.localizedMessage)
                    callback.onError(t.localizedMessage)
                }
            },
        )
    }

    /**
     * Entry point for a secondary account's token: it turns link mode on, loads the secondary user
     * and picks one of the direct-merge, Facebook or online-identification paths from the lookup
     * result.
     */
    fun mergeSecondaryToken(authSecondaryToken: String, callback: MergeCallback) {
        val gaUserToken: String? = gaConnector.getUserToken()
        // Read before the lookup; it is used only on the NOT_FOUND_ERROR path.
        val facebookToken = fbConnector.getAccessToken()
        val userId = gaConnector.userId
        // This early return runs before link mode is enabled, so the flag stays as it was.
        if (userId == null) {
            callback.onError("User id is null")
            return
        }
        // Turned on here and turned off by the wrapper from wrapCallback on each result it
        // reports.
        OAuthConnectorState.setLinkModeEnabled(true)
        repository.getMe(authSecondaryToken, object : SwaggerCallback<User> {
            // A null body throws NullPointerException at the !! operator.
            override fun success(response: User?) { val userSecondaryResponse = response!!
                // A PROTO secondary user is merged directly
                if (userSecondaryResponse.status == User.Status.PROTO.name) {
                    // Merges the session user with the secondary user found for the token.
                    mergeSpecificUsers(
                        gaUserToken = gaUserToken,
                        userId = userId,
                        secondaryToken = authSecondaryToken,
                        user = userSecondaryResponse,
                        callback = wrapCallback(callback),
                    )
                } else {
                    // Otherwise the secondary account is connected through Facebook first
                    connectFacebook(userSecondaryResponse, callback)
                }
            }

            override fun error(error: SwaggerError?) {
                Logger2.logError(error?.message)
                // Only this exact error code string takes the online-identification path; every
                // other error is reported as is.
                if (error?.error == "NOT_FOUND_ERROR") {
                    // This path needs the session token, so without one the flow ends through
                    // onError.
                    if (gaUserToken == null) {
                        wrapCallback(callback).onError("User token is null")
                        return
                    }
                    // Session token first, secondary token second.
                    val sourceTokens = arrayOf(gaUserToken, authSecondaryToken)
                    repository.createOnlineIdentification(
                        sourceTokens,
                        facebookToken,
                        userId,
                        object : SwaggerCallback<OnlineIdentification> {
                            override fun success(response: OnlineIdentification?) {
                                // The OnlineIdentification body is ignored; validateUser reloads
                                // the session user and reports the outcome.
                                validateUser(gaUserToken, wrapCallback(callback))
                            }

                            override fun error(error: SwaggerError?) {
                                wrapCallback(callback).onError(error)
                            }

                            override fun failure(t: Throwable, isRetryable: Boolean) {
                                wrapCallback(callback).onError(t.localizedMessage)
                            }
                        },
                    )
                } else {
                    wrapCallback(callback).onError(error)
                }
            }

            override fun failure(t: Throwable, isRetryable: Boolean) {
                Logger2.logError(t.localizedMessage)
                wrapCallback(callback).onError(t.localizedMessage)
            }
        })
    }

    /**
     * Asks Facebook for an email and forwards the secondary user together with the Facebook email,
     * token and authAction; no merge request is made here.
     */
    private fun connectFacebook(user: User, callback: MergeCallback) {
        fbConnector.requestEmail(object : FacebookLoginHelper.FacebookLoginCallback {
            override fun onLoginSuccess(email: String?, token: String?, authAction: Uri?) {
                wrapCallback(callback).onFacebookConnected(user, email, token, authAction)
            }

            override fun onError(error: Throwable?) {
                wrapCallback(callback).onError(error?.localizedMessage)
            }
        })
    }

    /**
     * Returns a MergeCallback that turns link mode off before forwarding each of the five calls to
     * callback unchanged.
     */
    fun wrapCallback(callback: MergeCallback): MergeCallback {
        return object : MergeCallback {
            override fun onIdentificationRequired(user: User) {
                OAuthConnectorState.setLinkModeEnabled(false)
                callback.onIdentificationRequired(user)
            }

            override fun onMergeCompleted(user: User) {
                OAuthConnectorState.setLinkModeEnabled(false)
                callback.onMergeCompleted(user)
            }

            override fun onFacebookConnected(
                userSecondary: User,
                email: String?,
                token: String?,
                authAction: Uri?,
            ) {
                OAuthConnectorState.setLinkModeEnabled(false)
                callback.onFacebookConnected(userSecondary, email, token, authAction)
            }

            override fun onError(error: SwaggerError?) {
                OAuthConnectorState.setLinkModeEnabled(false)
                callback.onError(error)
            }

            override fun onError(error: String?) {
                OAuthConnectorState.setLinkModeEnabled(false)
                callback.onError(error)
            }
        }
    }

    /**
     * Fetches the online identifications for the session token and passes the caller's callback
     * straight through.
     */
    fun getOnlineIdentifications(callback: SwaggerCallback<List<OnlineIdentification>>) {
        val gaUserToken: String? = gaConnector.getUserToken()
        repository.getOnlineIdentifications(gaUserToken, callback)
    }

    /**
     * Outside production this always returns false; in production the list, which may be null, is
     * passed as given to UberIdentityChecker.lacksUberRefreshToken.
     */
    fun isIdentificationRequired(listOfOnlineIdentification: List<OnlineIdentification>?): Boolean {
        return if (configs.isProduction) {
            UberIdentityChecker.lacksUberRefreshToken(listOfOnlineIdentification)
        } else {
            false
        }
    }

    /**
     * Loads the user for gaUserToken and switches the session to that id. The callback fires only
     * after switchUser succeeds, with the status mapping below; failures at either step reach
     * onError.
     */
    private fun validateUser(gaUserToken: String?, callback: MergeCallback) {

        val userListener = object : SwaggerCallback<User> {
            override fun success(response: User?) { val user = response!!
                gaConnector.switchUser(
                    user.id,
                    object : RetrofitCallback<SmallUser> {
                        override fun success(payload: SmallUser?) {
                            // Status arrives as a string and is compared with User.Status names.
                            // Only ACTION_REQUIRED asks for identification, and every other status
                            // counts as a completed merge.
                            when (user?.status) {
                                // The two-argument failure resolves to the enclosing
                                // SwaggerCallback's failure, since the RetrofitCallback's failure
                                // takes only a RetrofitError; a missing status is therefore logged
                                // and reported as onError("Missing user status").
                                null -> failure(IllegalStateException("Missing user status"), false)
                                User.Status.ACTIVE.name -> callback.onMergeCompleted(user)
                                User.Status.ACTION_REQUIRED.name -> callback.onIdentificationRequired(user)
                                else -> callback.onMergeCompleted(user)
                            }
                        }

                        override fun failure(error: RetrofitError) {
                            Logger2.logError(error?.message)
                            callback.onError(error?.message)
                        }
                    }
                )

            }

            override fun error(error: SwaggerError?) {
                Logger2.logError(error?.message)
                callback.onError(error)
            }

            override fun failure(t: Throwable, isRetryable: Boolean) {
                Logger2.logError(t.localizedMessage)
                callback.onError(t.localizedMessage)
            }
        }


        // The request starts only after the listener is built, and it runs once per call.
        repository.getMe(gaUserToken, userListener)
    }

    /**
     * Same two-step merge as mergeUsers, but the secondary user's id comes from the loaded user
     * rather than from a caller-supplied User. Both success and unauthorized go on to
     * validateUser.
     */
    private fun mergeSpecificUsers(
        gaUserToken: String?,
        userId: String,
        secondaryToken: String,
        user: User,
        callback: MergeCallback
    ) {
        repository.createMerge(
            authToken = gaUserToken,
            userId = userId,
            mte = MergeTypeEnum.SPECIFIC_USERS,
            mergeValue = null,
            callback = object : SwaggerCallback<MergeResponse> {
                override fun success(umrResponse: MergeResponse?) {
                    val mergeId = umrResponse!!.id
                    val targetUserId = user.id

                    val tokens = ArrayList<String>()

                    // The current user's token, when present, goes first
                    if (gaUserToken != null) tokens.add(gaUserToken)
                    tokens.add(secondaryToken)

                    repository.mergeUsersByMultiToken(
                        multiAuthToken = tokens.toTypedArray(),
                        userIds = arrayOf(userId, targetUserId),
                        umrId = mergeId,
                        mergeActionType = MergeActionTypeEnum.USERS_MERGED,
                        callback = object : AuthCallback<MergeAction> {
                            // An unauthorized reply to the merge still leads to reloading the
                            // user.
                            override fun onUnauthorized() {
                                validateUser(gaUserToken, callback)
                            }

                            override fun success(mergeActionResponse: MergeAction?) {
                                validateUser(gaUserToken, callback)
                            }

                            override fun error(error: SwaggerError?) {
                                Logger2.logError(error?.message)
                                callback.onError(error)
                            }

                            override fun failure(t: Throwable, isRetryable: Boolean) {
                                Logger2.logError(t.localizedMessage)
                                callback.onError(t.localizedMessage)
                            }
                        },
                    )
                }

                override fun error(error: SwaggerError?) {
                    Logger2.logError(error?.message)
                    // Link mode is cleared here as well; when called from mergeSecondaryToken,
                    // callback is already the wrapper, so it is cleared again there.
                    OAuthConnectorState.setLinkModeEnabled(false)
                    callback.onError(error)
                }

                override fun failure(t: Throwable, isRetryable: Boolean) {
                    Logger2.logError(t.localizedMessage)
                    OAuthConnectorState.setLinkModeEnabled(false)
                    callback.onError(t.localizedMessage)
                }
            },
        )
    }

    /**
     * Helper function to create a MergeAction listener. On success or when unauthorized, a me request is made and
     * the user is switched. If the user's status is ACTION_REQUIRED, callback.onIdentificationRequired is invoked;
     * otherwise callback.onMergeCompleted is invoked.
     */
    private fun createMergeActionListener(
        token: String?,
        callback: MergeCallback,
    ): AuthCallback<MergeAction> {
        // The MergeAction body is never read; only which handler runs matters.
        return object : AuthCallback<MergeAction> {
            override fun onUnauthorized() {
                validateUser(token, callback)
            }

            override fun success(response: MergeAction?) {
                validateUser(token, callback)
            }

            override fun error(error: SwaggerError?) {
                Logger2.logError(error?.message)
                callback.onError(error)
            }

            override fun failure(t: Throwable, isRetryable: Boolean) {
                // Logs the whole exception, whereas the other handlers log only a message.
                Logger2.logException(t)
                callback.onError(t.localizedMessage)
            }
        }
    }
}
