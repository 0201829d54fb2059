package co.lorbemex.android;

import android.graphics.Bitmap;
import android.view.PixelCopy;

/**
 * Encapsulates logic for getting screen
 * with certain view screenshot copied to the given {@link Bitmap}.
 */
public class ScreenshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    public final BitmapCallback target;
    public final Bitmap bitmap;

    /**
     * Creates listener that will be notified when the screen has been copied to the
     * given {@link Bitmap}.
     */
    public ScreenshotCopyListener(BitmapCallback target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void onPixelCopyFinished(final int copyResult) {
        // Only PixelCopy.SUCCESS delivers the bitmap. Every other result code reports a failure
        // and does not pass the bitmap on.
        if (copyResult == PixelCopy.SUCCESS) {
            target.onBitmap(bitmap);
        } else {
            target.onCopyFailed();
        }
    }

}
