/*
 * Callback pair telling a listener that capture started or stopped.
 */
package co.lorbemex.android;

public interface CaptureListener {
  void onCaptureStarted();
  void onCaptureStopped();
}
