/*
 * Forwards each completed capture in a camera2 session to the static
 * CameraSession.handleCaptureCompleted, passing the owner given at construction. The session,
 * request and result arguments are not used, so only completion itself is signalled.
 */
package co.lorbemex.android;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public class CameraCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraSession owner;

    public CameraCaptureCallback(CameraSession owner) {
        this.owner = owner;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session,
                                   CaptureRequest request,
                                   TotalCaptureResult result) {
        CameraSession.handleCaptureCompleted(owner);
    }
}
