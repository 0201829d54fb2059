/*
 * Accepts HTTP responses and failures and does nothing with either.
 */
package co.lorbemex.android

internal class EmptyHttpCallback<T> : HttpCallback<T> {
    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<T>) {}
    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {}
}
