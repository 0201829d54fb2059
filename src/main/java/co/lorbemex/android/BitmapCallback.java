package co.lorbemex.android;

import android.graphics.Bitmap;

/**
 * Receives the screenshot that ScreenshotAction captures (through ScreenshotCopyListener on API 26
 * and later, directly from the drawing cache before).
 */
public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);

    /** The pixel copy did not succeed; no bitmap follows. */
    default void onCopyFailed() {
    }
}
