package co.lorbemex.android;

/**
 * View contract for photo progress counts, a taken photo, or a photo URL.
 */
public interface PhotoView extends BaseView {
  void showProgress(int count);
  void showPhotoTaken();
  void showPhotoUrl(String callback);
}
