/*
 * Holds outgoing HTTP requests until an auth token exists, then runs at most two at a time on the
 * IO executor, adding bearer headers to requests aimed at the configured endpoint. enqueue adds to
 * pendingRequests and calls drainQueue, which either asks the Authenticator to authenticate or
 * polls requests into executeRequest. Every finished request calls drainQueue again, and
 * onAuthenticated resumes draining once a token arrives. A 401 puts the request back at the head
 * and invalidates the token, IO failures are retried, and results are posted to the main executor.
 */
package co.lorbemex.android

import android.net.Uri
import co.lorbemex.android.api.lib.AuthToken
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger

/**
 * HttpRequestQueue manages the order http requests are run and retried. This class is responsible
 * for queuing http requests until the SDK is authenticated.
 */
class HttpRequestQueue(
    val configuration: AppConfig,
    @JvmField val serializer: ConfigPlaceholder,
    val appExecutors: ExecutorProvider,
    private val authenticator: Authenticator,
    @JvmField val errorHandler: UjetErrorDispatcher
) : Authenticator.AuthListener {

    /**
     * FIFO of requests waiting to run. Every access synchronizes on this deque, and a request that
     * got a 401 goes back to its head.
     */
    private val pendingRequests: ArrayDeque<QueuedRequest<*>>
    /**
     * Requests handed to the IO executor and not yet answered; it is incremented before execute
     * and decremented first thing in each DownloadCallback method.
     */
    private val activeCount: AtomicInteger

    fun <T> enqueue(httpRequest: HttpRequest, cls: Class<T>, callback: HttpCallback<T>?) {
        synchronized(pendingRequests) { pendingRequests.add(QueuedRequest(httpRequest, cls, callback)) }
        Logger.discard("Enqueue http request [%s] %s", httpRequest.method, httpRequest.url)
        drainQueue()
    }

    /**
     * Running queued http requests. Stop posting requests when authentication
     * token is null.
     */
    private fun drainQueue() {
        // With no token nothing is sent and the requests stay queued; onAuthenticated calls
        // drainQueue again later.
        val authToken : AuthToken? = authenticator.getAuthToken()
        if (authToken == null) {
            authenticator.authenticate()
            return
        }

        // Drain the queue until no more pending requests or the max active count is achieved.
        synchronized(pendingRequests) {
            // executeRequest increments activeCount before it returns, so the loop stops as soon
            // as two requests are in flight.
            while (pendingRequests.size > 0 && activeCount.get() < MAX_REQUEST_ACTIVE_COUNT) {
                //Send the request
                pendingRequests.poll()?.let { executeRequest(authToken, it) }
            }
        }
    }

    override fun onAuthenticated(authToken: AuthToken) {
        drainQueue()
    }

    override fun onAuthError(throwable: Throwable) {
        val mappedError : Throwable = if (isNetworkError(throwable)) {
            // Report network failures as a network error
            HttpRuntimeException()
        } else {
            throwable
        }

        // The code comes from the mapped error: a ConnectException, for example, becomes
        // HttpRuntimeException and so NETWORK_ERROR, while any unlisted type gives 0.
        val error: Int = when (mappedError) {
            is UnknownApiException-> {
                UjetErrorCode.AUTHENTICATION_ERROR.errorCode
            }
            is JwtException -> {
                UjetErrorCode.AUTHENTICATION_JWT_ERROR.errorCode
            }
            is HttpRuntimeException -> {
                UjetErrorCode.NETWORK_ERROR.errorCode
            }
            else ->0 // "0" is used for any other error
        }

        // Fail and clear all pending requests.
        synchronized(pendingRequests) {
            for (pendingRequest: QueuedRequest<*> in pendingRequests) {
                val callback : HttpCallback<*>? = pendingRequest.callback
                // Avoid dispatching error in rating view
                if (error > 0 && !pendingRequest.httpRequest.url.contains("rating")) {
                    errorHandler.dispatchError(error)
                } else if (callback != null) {
                    appExecutors.mainExecutor.execute {
                        callback.onFailure(pendingRequest.httpRequest, throwable)
                        pendingRequest.callback = null
                    }
                }
            }
            // Every pending request is removed, whether or not anything was dispatched for it.
            pendingRequests.clear()
        }
    }

    /**
     * Also true when the cause is a ConnectException or a SocketTimeoutException; an
     * UnknownHostException matches only when it is the error itself.
     */
    fun isNetworkError(e: Throwable): Boolean {
        return ((e is ConnectException) || (e is SocketTimeoutException) || (e is UnknownHostException)
                || (e.cause is ConnectException) || (e.cause is SocketTimeoutException))
    }

    /**
     * Only URLs under the configured endpoint get the version and bearer headers, so other hosts
     * never see the token. The URI-encoded device id placeholder, used as a regex pattern, is
     * replaced in the URL and the body with the payload's deviceId.
     */
    private fun applyAuthHeaders(authToken: AuthToken, httpRequest: HttpRequest) {
        val endpoint = configuration.endpointUrl
        if (httpRequest.url.startsWith(endpoint)) {
            httpRequest.putHeader("Ujet-Sdk-Version", "0.43.1")
            httpRequest.putHeader("Authorization", String.format("Bearer %s", authToken.authToken))

            val payload = authToken.payload
            val encodedDeviceId = Uri.encode("<device_id>")
            val deviceId = payload?.deviceId.toString()
            httpRequest.url = httpRequest.url.replace(encodedDeviceId.toRegex(), deviceId)
            val body = httpRequest.body
            if (body != null) {
                httpRequest.body = body.replace(encodedDeviceId.toRegex(), deviceId)
            }
        }
    }

    inner class QueuedRequest<T>(
        @JvmField val httpRequest: HttpRequest,
        @JvmField val responseType: Class<T>,
        @JvmField var callback: HttpCallback<T>?
    ) {
        private var attemptCount = 0

        /**
         * Each read increments the count and returns it, so it is read once per failure. With
         * HTTP_RETRY_LIMIT 3 the reads give 1 and 2, which retry, then 3, which gives up, so a
         * request is sent at most three times. 401s and IO failures share this counter.
         */
        @get:Synchronized
        val attempts: Int
            get() = ++attemptCount
    }

    private fun executeRequest(authToken: AuthToken, queuedRequest: QueuedRequest<*>) {
        val httpRequest = queuedRequest.httpRequest
        applyAuthHeaders(authToken, httpRequest)
        // Execute the request on a worker thread
        val requestTask = HttpRequestTask(
            httpRequest,
            object : DownloadCallback {

                override fun onResponse(httpRequest: HttpRequest, response: HttpStreamResponse) {
                    activeCount.decrementAndGet()
                    val statusCode = response.statusCode
                    val responseBody = UjetUtils.readStreamToString(response.inputStream)
                    // The request goes back to the head so that it runs first on a later drain.
                    // Below the limit the token is invalidated and draining restarts. At the
                    // limit, onAuthError fails this request along with all other pending requests.
                    if (statusCode == 401) {
                        synchronized(pendingRequests) {
                            pendingRequests.addFirst(
                                queuedRequest
                            )
                        }
                        Logger.debug("Unauthorized! This request" + " will be ran after authentication")
                        //Send refresh request
                        if (queuedRequest.attempts < HTTP_RETRY_LIMIT) {
                            authenticator.invalidateAuthToken()
                            drainQueue() //Drain queue after requesting a new token
                        } else {
                            onAuthError(UnknownApiException("Failed to authenticate"))
                        }
                    } else {
                        // Dispatch the response to the main thread
                        Logger.discard(
                            "%s %s\n => [%d] %s", httpRequest.method, httpRequest.url,
                            statusCode, responseBody
                        )
                        // The body is read and logged even when there is no callback; it is
                        // dispatched only when a callback exists.
                        if (queuedRequest.callback != null) {
                            appExecutors.mainExecutor.execute(ResponseDispatchRunnable(this@HttpRequestQueue, statusCode, responseBody, queuedRequest, response.headers))
                        }
                        drainQueue() //Drain queue after this request success
                    }
                }

                override fun onFailure(httpRequest: HttpRequest, exception: IOException) {
                    activeCount.decrementAndGet()
                    // A retry calls executeRequest directly with the same token, skipping the
                    // queue and the active-count check. After the last attempt an
                    // ErrorDispatchRunnable is posted to the main executor.
                    if (queuedRequest.attempts < HTTP_RETRY_LIMIT) {
                        Logger.discard("Retry request [%s] %s", httpRequest.method, httpRequest.url)
                        executeRequest(authToken, queuedRequest)
                    } else {
                        Logger.discard("Request failed [%s] %s", httpRequest.method, httpRequest.url)
                        appExecutors.mainExecutor.execute(
                            ErrorDispatchRunnable(
                                this@HttpRequestQueue,
                                exception,
                                queuedRequest
                            )
                        )
                        drainQueue() //Drain queue after this request failed
                    }
                }
            }
        )
        // Assign the request and schedule it for a worker thread.
        activeCount.incrementAndGet()
        appExecutors.ioExecutor.execute(requestTask)
    }

    /**
     * Code to support Singleton Pattern
     */
    companion object {
        private const val MAX_REQUEST_ACTIVE_COUNT = 2 //Max request at a time
        private const val HTTP_RETRY_LIMIT = 3 //Max retry when sending fail

        @JvmStatic
        private var instance: HttpRequestQueue? = null

        @JvmStatic
        fun getInstance(
            configuration: AppConfig,
            serializer: ConfigPlaceholder,
            appExecutors: ExecutorProvider,
            authenticator: Authenticator,
            ujetErrorHandler: UjetErrorDispatcher
        ): HttpRequestQueue {
            // The arguments are used only when no instance exists yet; later calls return the
            // first instance and ignore them.
            var instance = instance
            if (instance == null) {
                instance = HttpRequestQueue(
                    configuration,
                    serializer,
                    appExecutors,
                    authenticator,
                    ujetErrorHandler
                )
                HttpRequestQueue.instance = instance
            }
            return instance!!
        }
    }

    /**
     * Registering as a listener here means onAuthenticated and onAuthError reach this queue from
     * construction on.
     */
    init {
        pendingRequests = ArrayDeque()
        activeCount = AtomicInteger()

        // Register the request queue as an auth listener
        authenticator.addAuthListener(this)
    }

}
