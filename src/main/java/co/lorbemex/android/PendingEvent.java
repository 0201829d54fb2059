package co.lorbemex.android;

import android.graphics.Bitmap;

/**
 * A step run on a loaded image before it is shown (caching it, saving it to a file, deleting the
 * source); returns whether it handled the image.
 */
public interface PendingEvent {
    boolean onBitmapReady(Bitmap bitmap);
}
