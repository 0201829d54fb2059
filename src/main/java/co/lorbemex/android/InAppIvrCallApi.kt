/*
 * Posts an in-app IVR call request to calls/in_app_ivr at the API manager's endpoint and reports
 * the outcome through a LoadCallback. The body is an InAppIvrCallRequest serialized to JSON.
 * Dismiss and show do nothing here, and getArgs returns null.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs
import java.lang.ref.WeakReference

open class InAppIvrCallApi(
    val api: ChatPlaceholder
) : InAppIvrCallContract {

    override fun dismiss() {
    }

    override fun getArgs(): InAppIvrCallArgs? {
        return null
    }

    override fun show(args: InAppIvrCallArgs) {
    }

    override fun startIvrCall(
        customerNumber: String,
        locale: String,
        menuId: Int,
        token: String,
        invoke: Map<String, Map<String, Any?>>,
        onInvokeApiCallback: LoadCallback<String?>
    ) {
        // Only status 200 counts as success and passes on the body string; any other status, or a
        // transport failure, calls onError, and a failure is also logged.
        val callback = object : HttpCallback<String> {
            override fun onResponse(request: HttpRequest?, response: HttpResponse<String>) {
                if (response.statusCode == 200) {
                    onInvokeApiCallback.onSuccess(response.bodyString)
                } else {
                    onInvokeApiCallback.onError()
                }
            }

            override fun onFailure(request: HttpRequest?, error: Throwable) {
                Logger.error(error, "Failed to inform InAppIvrCall")
                onInvokeApiCallback.onError()
            }
        }
        // The api must be an ApiManager and its serializer a JsonConverter, or these casts throw.
        val apiManager = api as ApiManager
        val body = InAppIvrCallRequest(customerNumber, menuId, locale, token, invoke)
        val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "calls/in_app_ivr", HttpMethod.Post)
            .body((apiManager.serializer as JsonConverter).toJson(body))
            .build()
        apiManager.apiRunner.enqueue(request, String::class.java, callback)
    }

    companion object {
        @JvmField
        var instance : WeakReference<InAppIvrCallApi>? = null
    }
}
