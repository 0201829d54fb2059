/*
 * Contract a component must meet to fill a CameraCaptureTestActivity's injected fields.
 */
package com.raltatia.feature.inspection.camera.ui.activity;

public interface CameraCaptureTestActivityComponent {
	void injectCameraCaptureTestActivity(CameraCaptureTestActivity injectedCameraCaptureTestActivity);
}
