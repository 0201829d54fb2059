/*
 * Picasso callback that opens a map marker's info window once an image loads; load errors are
 * ignored.
 */
package com.raltatia.widget;

import com.squareup.picasso.Callback;

import com.google.android.gms.maps.model.Marker;

public class ImageLoadCallback implements Callback {

    private Marker callback;

    public ImageLoadCallback(Marker callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.showInfoWindow();
    }

    @Override
    public void onError(Exception e) {

    }
}
