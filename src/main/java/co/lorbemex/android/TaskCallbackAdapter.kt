/*
 * Adapts an HTTP callback for a media attachment to a TaskCallback: only status 200 passes its
 * body, possibly null, to onTaskSuccess, while other statuses and transport failures call
 * onTaskFailure.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class TaskCallbackAdapter(
    val taskCallback: TaskCallback<Any?>
) : HttpCallback<MediaAttachment?> {
    override fun onResponse(httpRequest: HttpRequest, response: HttpResponse<MediaAttachment?>) {
        if (response.statusCode == 200) {
            taskCallback.onTaskSuccess(response.body)
        } else {
            taskCallback.onTaskFailure()
        }
    }

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        taskCallback.onTaskFailure()
    }
}
