/*
 * Reacts to camera2 session configuration. On success it stores the session on the owner and,
 * while holding owner.cameraLock, starts a repeating capture request. With autofocus enabled, the
 * request uses continuous-picture AF, the extra settings from applyRequestSettings and the owner's
 * captureCallback. Otherwise it uses auto control mode and no capture callback. On failure it
 * reports an error through the owner.
 */
package co.lorbemex.android;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

public class CameraSessionCallback extends CameraCaptureSession.StateCallback {
    public final CameraSession owner;

    public CameraSessionCallback(CameraSession owner) {
        this.owner = owner;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // A session that finishes configuring after the camera was cleared is neither stored nor
        // started.
        if (owner.camera == null) {
            return;
        }
        owner.captureSession = session;
        try {
            // If the wait for the lock is interrupted, it returns without starting a request, and
            // release in the finally block is never reached.
            owner.cameraLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Checked again after the lock is taken, because the camera may have been cleared or
            // the owner closed while waiting.
            if (owner.camera == null || owner.closed.get()) {
                return;
            }
            try {
                FeatureFlags flags = owner.featureFlags;
                if (flags.isAutoFocusEnabled()) {
                    owner.captureRequestBuilder.set(
                            CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    owner.applyRequestSettings(owner.captureRequestBuilder);
                    owner.captureRequest = owner.captureRequestBuilder.build();
                    // Completed frames are reported to owner.captureCallback on
                    // owner.backgroundHandler.
                    owner.captureSession.setRepeatingRequest(owner.captureRequest,
                            owner.captureCallback, owner.backgroundHandler);
                } else {
                    owner.captureRequestBuilder.set(
                            CaptureRequest.CONTROL_MODE,
                            CaptureRequest.CONTROL_MODE_AUTO);
                    owner.captureRequest = owner.captureRequestBuilder.build();
                    // No capture callback is passed in this branch, so completion events are not
                    // delivered for these frames.
                    owner.captureSession.setRepeatingRequest(owner.captureRequest,
                            null, owner.backgroundHandler);
                }
            } catch (CameraAccessException e) {
                // Access failures are only printed, and the finally block still releases the lock.
                e.printStackTrace();
            }
        } finally {
            owner.cameraLock.release();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        owner.reportError(new Exception("Camera configuration failed"));
    }
}
