package co.lorbemex.android;

/**
 * The capture screen's error result (extra "mcam_error"): it finished without any captured media.
 */
public class CaptureError extends Exception {
}
