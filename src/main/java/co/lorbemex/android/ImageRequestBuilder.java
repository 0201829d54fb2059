package co.lorbemex.android;

import android.widget.ImageView;

/**
 * Setters return the builder so calls chain. load or into ends the request.
 */
public interface ImageRequestBuilder {

    ImageRequestBuilder setSize(int width, int height);

    ImageRequestBuilder setRadius(int radius);

    ImageRequestBuilder setCropped(boolean cropped);

    ImageRequestBuilder setPlaceholder(int placeholder);

    void load(ImageLoadListener listener);

    void into(ImageView imageView);
}
