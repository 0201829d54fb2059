/*
 * View callbacks for a call-waiting screen that add waiting, retry, video preview, call-end and
 * message display to Enableable.
 */
package co.lorbemex.android;

public interface CallWaitView extends Enableable {
  void showWaiting();

  void hideWaiting();

  void onRetry();

  void showVideoPreview();

  void showVideoSelectError();

  void onCallEnded();

  void showMessage(String message);
}
