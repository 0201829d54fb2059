/*
 * Fluent image request: the setters and load(String) or load(Uri) return the builder for chaining.
 * Both into(ImageView) and load(listener) return nothing and so end the chain.
 */
package co.lorbemex.android;

import android.net.Uri;
import android.widget.ImageView;

public interface ImageRequestBuilder {

    ImageRequestBuilder setSize(int width, int height);

    ImageRequestBuilder setRadius(int radius);

    ImageRequestBuilder setCropped(boolean cropped);

    ImageRequestBuilder setPlaceholder(int placeholder);

    ImageRequestBuilder load(String url);
    ImageRequestBuilder load(Uri uri);
    void load(ImageLoadListener listener);

    void into(ImageView imageView);
}
