/*
 * Callback pair for an image load: one method receives the loaded Bitmap, the other signals
 * failure without any detail.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onLoaded(Bitmap bitmap);
    void onError();
}
