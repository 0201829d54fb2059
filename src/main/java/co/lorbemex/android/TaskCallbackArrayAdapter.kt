package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import java.net.HttpURLConnection

/**
 * A [ApiCallback] from HTTP request that can convert the result to task callback.
 */
class TaskCallbackArrayAdapter(private val callback: TaskCallback<Array<MediaAttachment>>) : ApiCallback<Array<MediaAttachment>> {

    override fun onResponse(request: ApiCall, response: ApiResponse<Array<MediaAttachment>>) {
        // Only 200 is success here, so 201 is a failure; the body may still be null.
        if (response.statusCode != HttpURLConnection.HTTP_OK)
            callback.onTaskFailure()
        else
            callback.onTaskSuccess(response.body)
    }

    override fun onFailure(request: ApiCall, throwable: Throwable) {
        callback.onTaskFailure()
    }
}
