/*
 * Converts HTTP outcomes into task callbacks. Status 200 or 201 passes the body to onTaskSuccess,
 * while any other status or a transport failure calls onTaskFailure.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

internal class HttpTaskCallbackAdapter<T>(private val callback: TaskCallback<T>) : HttpCallback<T> {

    override fun onResponse(request: HttpRequest, response: HttpResponse<T>) {
        val statusCode = response.statusCode

        if (statusCode != 200 && statusCode != 201)
            callback.onTaskFailure()
        else
            callback.onTaskSuccess(response.body)
    }

    override fun onFailure(request: HttpRequest, throwable: Throwable) {
        callback.onTaskFailure()
    }
}
