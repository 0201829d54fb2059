/*
 * Fetches the audible message strings for a language over HTTP and reports them through a load
 * callback. The repository given at construction must be an ApiManager, because its endpoint URL
 * and request runner are used directly. The companion holds a shared weak reference to an
 * instance.
 */
package co.lorbemex.android

import java.lang.ref.WeakReference

open class AudibleMessageService(val repository: ChatPlaceholder) : MessageSender {
    override fun sendMessage(language: String, callback: CallStrings) {
    }

    override fun sendWithCallback(language: String, callback: LoadCallback<CallStrings>) {
        var apiManager = repository as ApiManager
        apiManager.apiRunner.enqueue(
                HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "audible_messages/{lang}", HttpMethod.Get)
                        .param("lang", language)
                        .build(),
                CallStrings::class.java,
                object : HttpCallback<CallStrings> {
                    override fun onResponse(request: HttpRequest, response: HttpResponse<CallStrings>) {
                        val strings = response.body
                        // A response without a parsed body counts as an error, so sendWithCallback
                        // reports either the strings or onError, never a null success.
                        if (strings != null) {
                            callback.onSuccess(strings)
                        } else {
                            callback.onError()
                        }
                    }

                    override fun onFailure(request: HttpRequest, throwable: Throwable) {
                        callback.onError()
                    }

                }
        )
    }

    companion object {
        @JvmField
        var instance: WeakReference<AudibleMessageService>? = null
    }
}
