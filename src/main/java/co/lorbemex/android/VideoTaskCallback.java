/*
 * Handles the outcome of one video upload. Success marks the file uploaded with the returned
 * attachment id, and failure marks it failed. Each tracks a video smart-action event. The owner's
 * listener, if any, gets the file in the uploaded or the failed array, with the other array empty.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;

public class VideoTaskCallback implements TaskCallback {
  public final MediaUploader owner;
  public final UploadMedia file;

  public VideoTaskCallback(MediaUploader owner, UploadMedia file) {
    this.owner = owner;
    this.file = file;
  }

  @Override
  public void onTaskSuccess(Object o) {
    MediaAttachment item = (MediaAttachment) o;
    owner.store.markUploaded(file, item.id);
    owner.store.trackSmartActionEvent("video", "finished", 0);
    MediaUploader.UploadListener listener = owner.listener;
    if (listener != null) {
      listener.onUploadFinished(new UploadMedia[]{file}, new UploadMedia[0]);
    }
  }

  @Override
  public void onTaskFailure() {
    owner.store.markFailed(file);
    owner.store.trackSmartActionEvent("video", "failed", 0);
    MediaUploader.UploadListener listener = owner.listener;
    if (listener != null) {
      listener.onUploadFinished(new UploadMedia[0], new UploadMedia[]{file});
    }
  }
}
