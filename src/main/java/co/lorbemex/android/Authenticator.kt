/*
 * Obtains and caches an authentication token for the end user, both in memory and in
 * SharedPreferences. authenticate starts a numbered request and has the registered request
 * listener sign a payload on the main executor; requestAuthToken then builds the JSON body and
 * posts it to auth/token on the IO executor. AuthHttpCallback hands the response to onAuthResponse
 * on the main thread. There the token is stored, the user saved and the log settings updated, or
 * else the request is retried without the nonce or an error is reported. A read/write lock guards
 * the token, while the object monitor guards the counters, call id, nonce and listener list.
 */
package co.lorbemex.android

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.api.lib.AuthToken
import co.lorbemex.android.clean.entity.enduser.EndUser
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.UjetInternal
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.json.JSONException
import org.json.JSONObject

class Authenticator(
    private val configuration: AppConfig,
    context: Context,
    internal val appExecutors: ExecutorProvider,
    internal val serializer: ConfigPlaceholder,
    internal val useCaseHandler: TaskRunner,
    internal val saveEndUser: SaveEndUserTask,
    internal val getPhoneNumber: PhoneNumberAction
) {
    internal val prefs: SharedPreferences
    internal val localBroadcastManager: LocalBroadcastManager
    private val gson: JsonConverter
    /**
     * Readers of authToken take the read lock and writers take the write lock; callId, nonce and
     * the counters use the object monitor instead.
     */
    private val authLock: ReadWriteLock = ReentrantReadWriteLock()
    /**
     * Listeners are added only through addAuthListener, which holds the object monitor.
     */
    @JvmField
    internal val authListeners: MutableList<AuthListener> = ArrayList()
    /**
     * Restored from the saved JSON at construction, so a stored token is available again after the
     * process restarts; null when nothing was saved.
     */
    private var authToken: AuthToken?
    @JvmField
    internal var authRequestCount = 0
    /**
     * Compared with authRequestCount by isAuthOutdated: while it is lower, a request is still
     * counted as in flight. invalidateAuthToken resets neither counter.
     */
    @JvmField
    internal var completedAuthCount = 0
    /**
     * Set together by setNonce, and cleared together by invalidateAuthToken and by a failed
     * request that carried a nonce.
     */
    private var callId = 0
    private var nonce: String? = null

    init {
        prefs = context.getSharedPreferences("co.lorbemex.android.data.auth", Context.MODE_PRIVATE)
        localBroadcastManager = LocalBroadcastManager.getInstance(context)
        gson = JsonConverter()
        authToken = gson.fromJson(prefs.getString("auth_token", null), AuthToken::class.java)
    }

    /**
     * Reads under the read lock, so it waits while onAuthResponse or invalidateAuthToken holds the
     * write lock.
     */
    fun getAuthToken(): AuthToken? {
        authLock.readLock().lock()
        return try {
            this.authToken
        } finally {
            authLock.readLock().unlock()
        }
    }

    /**
     * On the first call a name is built from the current date and time and saved; every later call
     * returns that same saved name.
     */
    fun getUserName(): String {
        var userName = prefs.getString("user_name", null)
        if (userName == null) {
            userName = String.format("Mobile User - %s", DateUtils.formatCurrentDate("MM/dd HH:mm"))
            prefs.edit().putString("user_name", userName).apply()
        }
        return userName
    }

    /**
     * Drops the token from memory and storage under the write lock, then clears the call id and
     * nonce under the monitor; the request counters stay unchanged.
     */
    fun invalidateAuthToken() {
        authLock.writeLock().lock()
        try {
            authToken = null
            prefs.edit().remove("auth_token").apply()
        } finally {
            authLock.writeLock().unlock()
        }
        synchronized(this@Authenticator) {
            callId = 0
            nonce = null
        }
        Logger.debug("Invalidated auth token")
    }

    /**
     * Example: authRequestCount 3 with completedAuthCount 2 gives true, so authenticate returns
     * without starting another request.
     */
    @get:Synchronized
    val isAuthOutdated: Boolean
        get() = completedAuthCount < authRequestCount

    @Synchronized
    fun setNonce(callId: Int, nonce: String?) {
        // An empty nonce and a null nonce are both stored as null.
        this.nonce = if (!TextUtils.isEmpty(nonce)) nonce else null
        this.callId = callId
    }

    @Synchronized
    fun authenticate() {
        if (isAuthOutdated) return
        // The pre-increment makes the first request id 1 and each new id equal to the new count,
        // which isStaleRequest compares against.
        val requestId = ++authRequestCount
        appExecutors.mainExecutor.execute {
            val extraData: MutableMap<String, Any?> = HashMap()
            val userName = getUserName()
            extraData["name"] = userName
            // Requires a registered request listener, since !! throws otherwise; AuthTokenCallback
            // receives this instance and the request id.
            UjetInternal.getUjetRequestListener()!!.onSignPayloadRequest(
                extraData, UjetPayloadType.AuthToken,
                AuthTokenCallback(this, requestId)
            )
        }
        if (TextUtils.isEmpty(nonce) || callId == 0) {
            Logger.debug("Begin to authenticate")
        } else {
            Logger.debug("Begin to authenticate with call id: %d, nonce: %s", callId, nonce)
        }
    }

    @Synchronized
    fun addAuthListener(listener: AuthListener) {
        authListeners.add(listener)
    }

    /* auth */
    internal fun requestAuthToken(requestId: Int, token: String?, user: EndUser, phoneNumber: String?) {
        // Returns early when a newer request has started since this id was issued.
        if (isStaleRequest(requestId)) return
        val companyKey = configuration.companyKey
        val deviceToken = UjetInternal.getUjetRequestListener()!!.onRequestPushToken()
        // The device UUID is generated once and then persisted, so every later request sends the
        // same value.
        var uuid = prefs.getString("uuid", null)
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            prefs.edit().putString("uuid", uuid).apply()
        }
        val packageName: String = AppConfig.INSTANCE.appId
        // Reads the call id and nonce together under the monitor, so both come from the same
        // setNonce call.
        val (id, nonce) = synchronized(this) { Pair<Int?, String?>(callId, this.nonce) }
        var content: String? = null
        try {
            // putOpt leaves phone_number out when the number is null.
            val payload = JSONObject()
                .put(
                    "end_user", JSONObject()
                        .put("company_id", companyKey)
                        .put("token", token)
                        .put(
                            "device", JSONObject()
                                .put("device_type", "android")
                                .put("device_token", deviceToken)
                                .put("device_uuid", uuid)
                                .put("app_identifier", packageName)
                                .putOpt("phone_number", phoneNumber)
                        )
                )
            // nonce and call_id are added only when a nonce is set.
            if (nonce != null && id != null) {
                payload.putOpt("nonce", nonce)
                    .putOpt("call_id", id)
            }
            content = payload.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // If building the JSON failed, content is still null and the request goes out with an
        // empty body.
        val request = HttpRequest.HttpRequestBuilder(configuration.endpointUrl, "auth/token", HttpMethod.Post)
            .header("Ujet-Sdk-Version", "0.43.1")
            .body(content ?: "")
            .build()
        // The response reaches AuthHttpCallback, which carries the request id and user data
        // through to onAuthResponse.
        appExecutors.ioExecutor.execute(
            HttpRequestTask(
                request,
                AuthHttpCallback(requestId, user, token, phoneNumber)
            )
        )
    }

    inner class AuthHttpCallback(
        private val requestId: Int,
        private val user: EndUser,
        private val token: String?,
        private val phoneNumber: String?
    ) : DownloadCallback {

        override fun onResponse(httpRequest: HttpRequest, response: HttpStreamResponse) {
            val statusCode: Int = response.statusCode
            val body: String? = UjetUtils.readStreamToString(response.inputStream)
            // The body is read to a string first, and only the status code and text are handed to
            // the main thread.
            UjetUtils.runOnMainThread { onAuthResponse(requestId, statusCode, body, user, token, phoneNumber) }
        }

        /**
         * A network failure bypasses onAuthResponse, so no nonce retry happens; the error goes
         * straight to ErrorNotifier on the main executor.
         */
        override fun onFailure(httpRequest: HttpRequest, exception: IOException) {
            appExecutors.mainExecutor
                .execute(ErrorNotifier(this@Authenticator, requestId, exception))
            Logger.debug(exception, "Failed to authenticate")
        }
    }

    /**
     * Example: a 401 whose message contains "token is invalid" yields a JwtException when no nonce
     * is set. When a nonce is set, the same response instead clears the nonce and retries.
     */
    private fun onAuthResponse(
        requestId: Int,
        responseCode: Int,
        content: String?,
        user: EndUser,
        token: String?,
        phoneNumber: String?
    ) {
        // Responses for superseded requests are dropped before anything is stored.
        if (isStaleRequest(requestId)) return
        val success: Boolean
        var reason: String? = null
        // A status below 400 counts as success only if the body parses to AuthInfo, the token
        // passes isValidToken and its payload parses. Otherwise reason stays null, which leads to
        // UnknownApiException(null) unless a nonce retry applies.
        if (responseCode < 400) {
            val authInfo = serializer.fromJson(content, AuthInfo::class.java)
            success = if (authInfo != null) {
                val receivedToken = authInfo.token
                if (UjetUtils.isValidToken(receivedToken)) {
                    // The second dot-separated segment of the token is base64-decoded and read as
                    // AuthPayload.
                    val segments = receivedToken.split(Regex("\\.")).toTypedArray()
                    val payloadJson = UjetUtils.decodeBase64(segments[1])
                    val payload = serializer.fromJson(payloadJson, AuthPayload::class.java)
                    if (payload != null) {
                        // The in-memory token and its saved JSON are replaced under one write-lock
                        // hold.
                        authLock.writeLock().lock()
                        try {
                            this.authToken = AuthToken(receivedToken, payload)
                            prefs.edit()
                                .putString(
                                    "auth_token", gson.toJson(
                                        this.authToken
                                    )
                                )
                                .apply()
                        } finally {
                            authLock.writeLock().unlock()
                        }
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            // Error
            val errorResponse = serializer.fromJson(content, ErrorResponse::class.java)
            // An error body that does not parse, or has no message, gives "unknown reason".
            reason = errorResponse?.message ?: "unknown reason"
            Logger.warning("Failed to authenticate by %s", reason)
            success = false
        }
        // The field may still hold an earlier token after a failure, which is why success is
        // checked as well.
        val authToken = this.authToken
        if (success && authToken != null) {
            val payload = authToken.payload
            // A payload without an end user id saves the user with id 0 and leaves the log
            // handler's user id unchanged.
            val endUserId = payload?.endUserId ?: 0
            val savedUser = EndUser(endUserId, user.identifier, user.name, user.email, user.phoneNumber)
            // save user information
            useCaseHandler.run(
                saveEndUser,
                SaveEndUserTask.SaveEndUserParams(savedUser)
            )
            if (payload != null) {
                if (endUserId != 0) {
                    val logHandler = Logger.listener
                    if (logHandler != null) {
                        logHandler.userId = if (endUserId != 0) endUserId.toString() else null
                    }
                }
                // A subdomain goes to the log handler and, when the handler has one, to its local
                // repository.
                val subDomain = payload.subdomain
                if (subDomain != null) {
                    val logHandler = Logger.listener
                    if (logHandler != null) {
                        logHandler.subdomain = subDomain
                        val repository: LocalRepository? = logHandler.localRepository
                        if (repository != null) {
                            repository.setSubdomain(subDomain)
                        }
                    }
                }
                // ProgressRunnable receives the request id and the new token on the main executor.
                appExecutors.mainExecutor
                    .execute(ProgressRunnable(this, requestId, authToken))
            }
            Logger.debug("Authenticated")
        } else {
            // The nonce is checked and cleared under one monitor hold, so a request that failed
            // with a nonce is retried at most once.
            val retryWithoutNonce = synchronized(this) {
                val hasNonce = !nonce.isNullOrEmpty()
                if (hasNonce) {
                    callId = 0
                    nonce = null
                }
                hasNonce
            }
            if (retryWithoutNonce) {
                // The retry reuses the same request id, so it is not treated as stale.
                requestAuthToken(requestId, token, user, phoneNumber)
                Logger.debug("Failed to authenticate may be caused by InAppIvr nonce expiration")
            } else if (reason != null && reason.contains("token is invalid")) {
                val exception = JwtException(reason)
                appExecutors.mainExecutor.execute(ErrorNotifier(this, requestId, exception))
            } else {
                val exception: Throwable = UnknownApiException(reason)
                appExecutors.mainExecutor.execute(ErrorNotifier(this, requestId, exception))
            }
        }
    }

    /**
     * Example: with authRequestCount 3, responses for ids 1 and 2 are ignored and id 3 is
     * processed.
     */
    @Synchronized
    internal fun isStaleRequest(requestId: Int): Boolean {
        return requestId < authRequestCount
    }

    /**
     * Callbacks for a successful token or for an authentication error.
     */
    interface AuthListener {
        fun onAuthenticated(tokenInfo: AuthToken)
        fun onAuthError(error: Throwable)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: Authenticator? = null

        /**
         * Returns the first instance ever created; the arguments of any later call are ignored.
         */
        @JvmStatic
        fun getInstance(
            configuration: AppConfig,
            context: Context,
            appExecutors: ExecutorProvider,
            serializer: ConfigPlaceholder,
            useCaseHandler: TaskRunner,
            saveEndUser: SaveEndUserTask,
            getPhoneNumber: PhoneNumberAction
        ): Authenticator {
            var authenticator = instance
            if (authenticator == null) {
                authenticator =
                    Authenticator(
                        configuration,
                        context,
                        appExecutors,
                        serializer,
                        useCaseHandler,
                        saveEndUser,
                        getPhoneNumber
                    )
                instance = authenticator
            }
            return authenticator
        }
    }
}
