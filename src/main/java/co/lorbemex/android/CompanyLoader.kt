/*
 * Fetches the company record with a GET to the company path on the ApiManager endpoint and reports
 * it through a LoadCallback. Only a 200 response with a non-null body reaches onSuccess. A 200
 * with no body, any other status, or a transport failure calls onError once.
 */
package co.lorbemex.android

import java.lang.ref.WeakReference

internal open class CompanyLoader(private val companyLoader: ApiManager) : ContentSource {

    companion object {
        /**
         * Being a weak reference, storing a loader here does not keep it from being garbage
         * collected.
         */
        @JvmField
        var instance: WeakReference<CompanyLoader>? = null
    }

    override fun load(company: Company) {}

    override fun loadWithCallback(callback: LoadCallback<Company>) {
        val dataSource = companyLoader
        val httpCallback = object : HttpCallback<Company> {
            override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<Company>) {
                val statusCode = response.statusCode
                if (statusCode == 200) {
                    val company = response.body
                    if (company != null) {
                        callback.onSuccess(company)
                    } else {
                        callback.onError()
                    }
                } else {
                    // Logs the body of an unexpected status before reporting the error.
                    Logger.warning("Not expected response code: %d, message: %s", statusCode, response.bodyString)
                    callback.onError()
                }
            }

            override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                callback.onError()
                Logger.error(throwable, "Failed to get the company from the server")
            }
        }
        val apiManager = dataSource
        val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "company", HttpMethod.Get).build()
        apiManager.apiRunner.enqueue(request, Company::class.java, httpCallback)
    }
}
