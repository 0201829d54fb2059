package com.raltatia.widget;

import com.squareup.picasso.Callback;

import images.ImageCallback;

public class ImageLoadCallback implements Callback {

    private ImageCallback callback;

    /**
     * callback must be non-null by the time Picasso reports success.
     */
    public ImageLoadCallback(ImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.complete();
    }

    @Override
    public void onError(Exception e) {

    }
}
