/*
 * Second step of an upload: once the presigned upload request arrives, the media file is posted to
 * it as form data and the original callback is passed along. A failure is passed straight to that
 * callback.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class PresignedUploadCallback(private val uploader: ApiManager, private val mediaFile: UploadMedia, private val callback: TaskCallback<Any?>) : TaskCallback<UploadRequest> {

    override fun onTaskSuccess(result: UploadRequest?) {
        val presignedPost = result as UploadRequest
        uploader.postFormData(presignedPost, AttachmentInfo(mediaFile), callback)
    }

    override fun onTaskFailure() {
        callback.onTaskFailure()
    }
}
