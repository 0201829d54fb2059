package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import java.net.HttpURLConnection

/**
 * A [HttpCallback] from HTTP request that can convert the result to task callback.
 */
class TaskCallbackArrayAdapter(private val callback: TaskCallback<Array<MediaAttachment>>) : HttpCallback<Array<MediaAttachment>> {

    override fun onResponse(request: HttpRequest, response: HttpResponse<Array<MediaAttachment>>) {
        // Only 200 is success here, so 201 is a failure; the body may still be null.
        if (response.statusCode != HttpURLConnection.HTTP_OK)
            callback.onTaskFailure()
        else
            callback.onTaskSuccess(response.body)
    }

    override fun onFailure(request: HttpRequest, throwable: Throwable) {
        callback.onTaskFailure()
    }
}
