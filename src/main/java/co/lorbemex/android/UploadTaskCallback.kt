package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback

class UploadTaskCallback(val uploader: ApiManager,
                        val mediaFile: UploadMedia,
                        val path: String,
                        val requestCode: Int,
                        val maxSize: Int,
                        val callback: TaskCallback<Any?>) : TaskCallback<UploadRequest> {

  /**
   * First upload step: posts the form to the presigned target, then PresignedPostCallback
   * uploads the video using the returned key.
   */
  override fun onTaskSuccess(data: UploadRequest?) {
    val presignedPost = data as UploadRequest
    uploader.postFormData(presignedPost,
        AttachmentInfo(mediaFile), PresignedPostCallback(this, presignedPost))
  }

  override fun onTaskFailure() {
    callback.onTaskFailure()
  }
}
