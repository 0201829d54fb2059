/*
 * Builder for image requests. Each builder method returns this without storing its argument, so
 * calls can still be chained. into and load with a listener have empty bodies, so nothing is
 * displayed or reported.
 */
package co.lorbemex.android

import android.net.Uri
import android.widget.ImageView

class ImageRequest : ImageRequestImpl() {
    override fun setRadius(radius: Int): ImageRequestBuilder {
        return this
    }

    override fun setPlaceholder(drawableResId: Int): ImageRequestBuilder {
        return this
    }

    override fun setSize(width: Int, height: Int): ImageRequestBuilder {
        return this
    }

    override fun load(uri: Uri): ImageRequestBuilder {
        return this
    }

    override fun load(url: String): ImageRequestBuilder {
        return this
    }

    override fun setCropped(isCropped: Boolean): ImageRequestBuilder {
        return this
    }

    override fun into(imageView: ImageView) {}
    override fun load(listener: ImageLoadListener) {}
}
