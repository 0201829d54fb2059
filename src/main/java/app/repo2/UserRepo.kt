/*
 * Wraps the user and merge-request endpoints of UserApi and IxneVoApi in callback-style calls.
 * Each method builds an Authorization header, creates a fresh API proxy from swaggerService and
 * enqueues the request, so results arrive later on the callback. Most methods wrap the caller's
 * SwaggerCallback in ResponseCallback together with logoutProvider. The merge actions instead use
 * an AuthCallback through NetworkCallbackAdapter. getMe, getUser and getMyId write into the shared
 * UserSession before they notify the caller. None of the methods depends on another having run
 * first.
 */
package app.repo2

import api.ApiServices
import app.auth.AuthHeaders
import app.network.LogoutProvider
import app.network2.AuthCallback
import app.network2.NetworkCallbackAdapter
import app.network2.ResponseCallback
import app.network2.SwaggerCallback
import app.network2.UserSession
import com.raltatia.api_getaround.api.UserApi
import com.raltatia.api_getaround.api.IxneVoApi
import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserId
import com.raltatia.api_getaround.model.user.merge.MergeAction
import com.raltatia.api_getaround.model.user.merge.MergeActionTypeEnum
import com.raltatia.api_getaround.model.user.merge.MergeTypeEnum
import com.raltatia.core.network.error.SwaggerError

/**
 * userProvider is public, so callers can read the same session that getMe, getUser and getMyId
 * update.
 */
class UserRepo(
    private val logoutProvider: LogoutProvider,
    private val retrofitProvider: ApiServices,
    val userProvider: UserSession,
) {
    /**
     * The merge request is looked up by umrId, and the response reaches the caller unchanged.
     */
    fun getMerge(authToken: String?, umrId: String, callback: SwaggerCallback<IxneVoApi.MergeResponse>) {
        // A null token is replaced with an empty string before it is formatted as a bearer header,
        // so the method goes ahead and never fails locally.
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        retrofitProvider.swaggerService.create(IxneVoApi::class.java)
            .get(authHeader, umrId)
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    fun getOnlineIdentifications(authToken: String?, callback: SwaggerCallback<List<OnlineIdentification>>) {
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        val userApi = retrofitProvider.swaggerService.create(UserApi::class.java)
        // The API returns a wrapper object, and the inner callback below unwraps it into the list
        // the caller asked for.
        userApi.getOnlineIdentifications(authorization = authHeader)
            .enqueue(ResponseCallback(object : SwaggerCallback<OnlineIdentification.Response> {
                override fun success(response: OnlineIdentification.Response?) {
                    // A null response body reaches the caller as a null list, not an empty one.
                    callback.success(response?.online_identifications)
                }

                override fun error(e: SwaggerError?) {
                    // Errors and failures are forwarded unchanged, so only the success path
                    // differs from the raw API callback.
                    callback.error(e)
                }

                override fun failure(t: Throwable, canceled: Boolean) {
                    callback.failure(t, canceled)
                }
            }, logoutProvider))
    }

    fun getMe(authToken: String?, callback: SwaggerCallback<User>) {
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        val userApi = retrofitProvider.swaggerService.create(UserApi::class.java)
        userApi.me(authorization = authHeader).enqueue(
            ResponseCallback(
                object : SwaggerCallback<User> {
                    override fun success(response: User?) {
                        // The session is updated before the caller is notified, so the callback
                        // already sees the new user. A null body also clears the stored user.
                        userProvider.setUser(response)
                        callback.success(response)
                    }

                    override fun error(e: SwaggerError?) {
                        callback.error(e)
                    }

                    override fun failure(t: Throwable, canceled: Boolean) {
                        callback.failure(t, canceled)
                    }
                },
                logoutProvider
            )
        )
    }

    /**
     * The callback may be null, in which case the call only refreshes the session user.
     */
    fun getUser(authToken: String?, userId: String, callback: SwaggerCallback<User>?) {
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        val userApi = retrofitProvider.swaggerService.create(UserApi::class.java)
        userApi.get(authorization = authHeader, userId).enqueue(
            ResponseCallback(
                object : SwaggerCallback<User> {
                    override fun success(response: User?) {
                        // The fetched user, looked up by userId, replaces the session user just as
                        // in getMe.
                        userProvider.setUser(response)
                        callback?.success(response)
                    }

                    override fun error(e: SwaggerError?) {
                        callback?.error(e)
                    }

                    override fun failure(t: Throwable, canceled: Boolean) {
                        callback?.failure(t, canceled)
                    }
                },
                logoutProvider
            )
        )
    }

    fun getMyId(authToken: String?, callback: SwaggerCallback<UserId>) {
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        val userApi = retrofitProvider.swaggerService.create(UserApi::class.java)
        userApi.myId(authorization = authHeader)
            .enqueue(ResponseCallback(object : SwaggerCallback<UserId> {
                override fun success(response: UserId?) {
                    // Only the id is stored, and a null body stores a null id.
                    userProvider.setUserId(response?.id)
                    callback.success(response)
                }

                override fun error(e: SwaggerError?) {
                    callback.error(e)
                }

                override fun failure(t: Throwable, canceled: Boolean) {
                    callback.failure(t, canceled)
                }
            }, logoutProvider))
    }

    fun updateUser(authToken: String?, id: String?, user: User, callback: SwaggerCallback<User>) {
        // With no id, the caller gets a failure immediately on the calling thread with canceled
        // set to false, and no request is sent.
        if (id == null) {
            callback.failure(NullPointerException("User id is null"), false)
            return
        }
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        retrofitProvider.swaggerService.create(UserApi::class.java)
            .update(authHeader, id, user)
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    /**
     * action.name sends the enum constant's name as the action_type string, and the ids array is
     * copied into a list.
     */
    fun mergeUsers(
        authToken: String?,
        umrId: String,
        ids: Array<String>,
        action: MergeActionTypeEnum,
        callback: AuthCallback<MergeAction>
    ) {
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        val request = IxneVoApi.MergeRequest(
            action_type = action.name,
            user_ids = ids.toList(),
        )
        retrofitProvider.swaggerService.create(IxneVoApi::class.java)
            .merge(authHeader, umrId, request)
            .enqueue(NetworkCallbackAdapter(callback))
    }

    /**
     * A null mte gives a null merge_type, and mergeValue is sent as return_url.
     */
    fun createMerge(authToken: String?, userId: String, mte: MergeTypeEnum?, mergeValue: String?, callback: SwaggerCallback<IxneVoApi.MergeResponse>) {
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        val request = IxneVoApi.CreateRequest(
            requestor_id = userId,
            merge_type = mte?.name,
            return_url = mergeValue,
        )
        retrofitProvider.swaggerService.create(IxneVoApi::class.java)
            .create(authHeader, request)
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    fun mergeUsersByMultiToken(
        multiAuthToken: Array<String>,
        userIds: Array<String>,
        umrId: String,
        mergeActionType: MergeActionTypeEnum,
        callback: AuthCallback<MergeAction>
    ) {
        // The header is built from several tokens with joinBearerTokens, not from a single token
        // with toBearerHeader.
        val authHeader = AuthHeaders.joinBearerTokens(multiAuthToken)
        val request = IxneVoApi.MergeRequest(
            action_type = mergeActionType.name,
            user_ids = userIds.toList(),
        )
        retrofitProvider.swaggerService.create(IxneVoApi::class.java)
            .merge(authHeader, umrId, request)
            .enqueue(NetworkCallbackAdapter(callback))
    }

    /**
     * The header comes from several tokens, and a null access token is sent as an empty string.
     */
    fun createOnlineIdentification(multiAuthToken: Array<String>, accessTokenFacebook: String?, userId: String, callback: SwaggerCallback<OnlineIdentification>) {
        val authHeader = AuthHeaders.joinBearerTokens(multiAuthToken)
        retrofitProvider.swaggerService.create(UserApi::class.java)
            .createOnlineIdentifications(authHeader, accessTokenFacebook.orEmpty(), userId)
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    fun createUser(authToken: String?, user: User, callback: SwaggerCallback<User>) {
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        retrofitProvider.swaggerService.create(UserApi::class.java).create(authHeader, user)
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    /**
     * ixneVoRequestId is passed through as given, null included.
     */
    fun createEmptyUser(authToken: String?, ixneVoRequestId: String?, callback: SwaggerCallback<User>) {
        val authHeader = AuthHeaders.toBearerHeader(authToken.orEmpty())
        retrofitProvider.swaggerService.create(UserApi::class.java)
            .createEmtpy(authHeader, ixneVoRequestId)
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    /**
     * authorization is passed to merge unchanged, with no AuthHeaders step. Unlike the other
     * methods, the caller therefore supplies the full header value.
     */
    fun resendMergeEmail(authorization: String, userId: String, ixneVoRequestId: String, callback: AuthCallback<MergeAction>) {
        // The action is fixed, and the request names only the single given userId.
        val mergeActionType = MergeActionTypeEnum.REQUESTED_RESEND_EMAIL
        val request = IxneVoApi.MergeRequest(
            action_type = mergeActionType.name,
            user_ids = listOf(userId),
        )
        val ixneVoApi = retrofitProvider.swaggerService.create(IxneVoApi::class.java)
        ixneVoApi.merge(
            authorization,
            ixneVoRequestId,
            request,
        ).enqueue(NetworkCallbackAdapter(callback))
    }
}
