/*
 * Picasso target that keeps one loaded bitmap per URL for a map marker and posts a message to a
 * Handler when it arrives. load itself starts no request: it records the URL and marker, clears
 * the bitmap and cancels this target's pending request when the URL changes.
 */
package com.raltatia.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.google.android.gms.maps.model.Marker;

public class HandlerImageTarget implements Target {
    private String key = null;
    private Marker callback = null;
    private Bitmap bitmap = null;

    private Handler handler;

    public HandlerImageTarget(Handler handler) {
        this.handler = handler;
    }

    public Bitmap bitmapFor(String key) {
        // Calls equals on the argument, so a null key throws; any key other than the current URL
        // yields null.
        return key.equals(this.key) ? bitmap : null;
    }
    public Marker getCallback() {
        return callback;
    }

    public void load(Picasso picasso, String url, Marker callback) {

        if (!url.equals(key)) {
            picasso.cancelRequest(this);
        }
        key = url;
        this.callback = callback;
        bitmap = null;
    }

    public void onBitmapFailed(Exception e, Drawable drawable) {
    }

    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.bitmap = bitmap;
        // The bitmap is stored before the empty message (what 10003) is posted, so bitmapFor can
        // return it once the message is handled.
        this.handler.sendEmptyMessage(10003);
    }

    public void onPrepareLoad(Drawable drawable) {

    }

}
