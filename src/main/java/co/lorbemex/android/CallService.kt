/*
 * Sets up calls against the API: it resolves a language id, fetches the enabled VoIP providers and
 * creates calls. Results arrive asynchronously through the listener interfaces declared here.
 * VoipProvidersCallback maps each HTTP outcome onto one of VoipProviderListener's three callbacks.
 * A language id already held in cachedId is returned at once, without a request.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository

class CallService(internal val context: Context,
                           internal val ujetContext: UjetContext,
                           private val apiManager: ApiManager,

                           private val chooseLanguage: RequestHandler,
                           private val useCaseHandler: TaskRunner,
                           val localRepository: LocalRepository) {
    /**
     * This class only reads it. When it is null, resolveLanguage falls through to the
     * chooseLanguage request.
     */
    internal var cachedId: String? = null

    /**
     * Hands the id to converter synchronously when cachedId is set. Otherwise it hands it over
     * later, after useCaseHandler runs chooseLanguage with a new RequestResult and
     * CallLanguageCallback.
     */
    fun resolveLanguage(converter: Converter<String>) {
        val id = cachedId
        if (id != null) {
            converter.apply(id)
            return
        }

        val params = RequestHandler.RequestResult()
        useCaseHandler.runWithCallback(chooseLanguage, params, CallLanguageCallback(this, converter))
    }

    fun fetchVoipProviders(callback: VoipProviderListener) {
        apiManager.getVoipProviders(VoipProvidersCallback(callback))
    }

    fun createCall(callCreateRequest: CallRequest, callback: CallCreationListener) {
        Logger.info("Creating call with [%s]", callCreateRequest)

        // The handler gets this service as well as the caller's listener, so it can reach the
        // service's state when the response comes back.
        val callResponseHandler = CallResponseHandler(this, callback)

        apiManager.createCall(callCreateRequest, callResponseHandler)
    }

    /**
     * For each fetch, VoipProvidersCallback calls exactly one of these three methods.
     */
    interface VoipProviderListener {
        fun onProviderFound(provider: VoipProvider)
        fun onNoProviderAvailable()
        fun onError()
    }

    interface CallCreationListener {
        fun onCallCreated(call: Call)
        fun onError(errorCode: Int, errorMessage: String?)
        fun onCancel()
    }

    private class VoipProvidersCallback(private val callback: VoipProviderListener) : HttpCallback<Array<String>> {

        override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Array<String>>) {
            // Only status 200 counts as success; any other code, such as 204 or 500, goes to
            // onError.
            if (response.statusCode == 200) {
                val body = response.body
                // A null body on a 200 is treated as an error, not as "no provider", so the
                // listener can tell a parse failure apart from an empty or unusable list.
                if (body == null) {
                    Logger.warning("Failed to parse VoIP list body")
                    callback.onError()
                    return
                }
                val provider = VoipProvider.pickAvailable(body)
                if (provider != null) {
                    callback.onProviderFound(provider)
                } else {
                    Logger.warning("No VoIP provider available")
                    callback.onNoProviderAvailable()
                }
            } else {
                Logger.warning("Couldn't get enabled VoIP providers")
                callback.onError()
            }
        }

        /**
         * A transport failure is reported the same way as a bad status, and the throwable is not
         * passed on.
         */
        override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
            callback.onError()
        }
    }
}
