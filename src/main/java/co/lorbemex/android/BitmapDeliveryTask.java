/*
 * Delivers a loaded bitmap to its job's listener, if one is set, and then tells the shared
 * ImageLoader the job is done.
 */
package co.lorbemex.android;

import android.graphics.Bitmap;

public final class BitmapDeliveryTask implements Runnable {

    public final ImageLoader.LoadJobRunnable callbackHolder;
    public final Bitmap bitmap;

    public BitmapDeliveryTask(ImageLoader.LoadJobRunnable loadTask, Bitmap bitmap) {
        this.callbackHolder = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (callbackHolder.getJob().listener != null) {
            callbackHolder.getJob().listener.onLoaded(bitmap);
        }

        // Runs whether or not a listener was present.
        ImageLoader.INSTANCE.onJobFinished();
    }

}
