/*
 * Second upload step: after the presigned form post succeeds, uploads the video using the form's
 * key; failures go to the task's callback.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class PresignedPostCallback(private val task: UploadTaskCallback,
                              private val presignedPost: UploadRequest) : TaskCallback<Any?> {

    override fun onTaskSuccess(data: Any?) {
        data as String
        // Without a "key" field, the video upload is skipped and task.callback receives a
        // failure.
        val key = presignedPost.fields?.get("key") ?: run {
            task.callback.onTaskFailure()
            return
        }
        // The cast to TaskCallback<MediaUploadResponse> is unchecked, so the same callback object
        // also receives this upload's result.
        task.uploader.uploadVideo(task.path,
                task.requestCode, key,
                task.maxSize, task.callback as TaskCallback<MediaUploadResponse>)
    }

    override fun onTaskFailure() {
        task.callback.onTaskFailure()
    }
}
