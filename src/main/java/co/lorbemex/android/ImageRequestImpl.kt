/*
 * Builds an image load request step by step, then either serves the bitmap from BitmapCache or
 * queues a SessionBuffer on ImageLoader. The cache key is an MD5 of the source plus the requested
 * size, so the same source at two sizes gets two entries. The queued request bundles a cache-file
 * step, a source loader picked from the URI or the URL scheme, a BitmapLoader set up with the
 * resize options, and two post-load events for the memory and file caches.
 */
package co.lorbemex.android

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat

open class ImageRequestImpl : ImageRequestBuilder {
    /**
     * Null when built through the no-argument constructor; ImageViewTarget then shows no
     * placeholder on error.
     */
    private val context: Context?
    private val resources: Resources?
    private var url: String? = null
    private var uri: Uri? = null
    private var placeholderResId: Int = 0
    private var errorResId: Int = 0
    private val resizeOptions = Dimensions()
    private var fadeIn = true
    private var useMemoryCache = true

    internal constructor() {
        this.context = null
        this.resources = null
    }

    internal constructor(context: Context) {
        this.context = context
        resources = context.resources
    }

    override fun load(url: String): ImageRequestBuilder {
        this.url = url
        return this
    }

    override fun setPlaceholder(resId: Int): ImageRequestBuilder {
        placeholderResId = resId
        return this
    }

    override fun load(uri: Uri): ImageRequestBuilder {
        this.uri = uri
        return this
    }

    override fun setSize(width: Int, height: Int): ImageRequestBuilder {
        resizeOptions.width = width
        resizeOptions.height = height
        return this
    }

    override fun setCropped(cropped: Boolean): ImageRequestBuilder {
        useMemoryCache = cropped
        return this
    }

    override fun setRadius(radius: Int): ImageRequestBuilder {
        errorResId = radius
        return this
    }

    /**
     * Wraps the view so that a loaded bitmap is set on it, and an error shows the placeholder.
     */
    override fun into(imageView: ImageView) {
        fetchInto(ImageViewTarget(imageView))
    }

    override fun load(listener: ImageLoadListener) {
        fetchInto(listener)
    }

    private fun fetchInto(listener: ImageLoadListener) {
        val width = resizeOptions.width
        val height = resizeOptions.height
        val source = url ?: uri.toString()
        // The size goes into the key only when both sides are positive. For example, "a.png" at
        // 100x50 hashes "a.png_100x50", while a width of 0 hashes just "a.png".
        val token = if (height > 0 && width > 0) {
            ImageUtils.md5(source + "_" + width + "x" + height)
        } else {
            ImageUtils.md5(source)
        }

        // On a cache hit the listener is called synchronously on the caller's thread, and no
        // request is queued.
        BitmapCache.get(token)
            ?.let { bitmap ->
                listOf(null, listener)
                    .forEach { it?.onLoaded(bitmap) }
                return
            }

        // When no loader fits, nothing is queued and the listener is never called.
        createLoader(token)?.let { loader ->
            val cache: PendingEvent = if (fadeIn) BitmapCache(token) else BitmapCacheRemover(token)
            val fileCache: PendingEvent = if (useMemoryCache) BitmapFileSaver(context, url, token)
            else BitmapFileDeleter(context, url, token)

            val request = SessionBuffer().apply {
                this.token = token
                pendingMessages.add(ImageCacheFile(context, url, token))
                pendingMessages.add(loader)
                config = BitmapLoader(resizeOptions)
                pendingEvents.add(cache)
                pendingEvents.add(fileCache)
                retryCount = errorResId
                this.listener = CompositeListener(listOf(null, listener))
            }

            ImageLoader.enqueue(request)
        }
    }

    /**
     * Checks the sources in this order: a URI is copied; a URL starting with "http" (which
     * includes https) is downloaded; any other non-null URL is read as a local file.
     */
    private fun createLoader(token: String): FileSource? {
        if (uri != null) {
            return UriFileCopier(context, uri!!, token)
        } else if (url != null && url?.startsWith("http") == true) {
            return ImageDownloader(context, url!!, token)
        } else if (url != null) {
            return LocalFileSource(url!!)
        }
        return null;
    }


    /**
     * Passes each event to every listener in the list, skipping null entries.
     */
    private class CompositeListener(private val listeners: List<ImageLoadListener?>) :
            ImageLoadListener {
        override fun onLoaded(bitmap: Bitmap) {
            listeners.forEach { it?.onLoaded(bitmap) }
        }

        override fun onError() {
            listeners.forEach { it?.onError() }
        }
    }

    private inner class ImageViewTarget(private val imageView: ImageView) : ImageLoadListener {

        override fun onLoaded(bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
        }

        override fun onError() {
            // The view keeps its current image unless a placeholder id was set and a context is
            // present.
            if (placeholderResId != 0 && resources != null && context != null) {
                imageView.setImageDrawable(ResourcesCompat
                        .getDrawable(resources, placeholderResId, context.theme))
            }
        }
    }

    class ImageRequestFactory {
        fun createRequest(context: Context?): ImageRequestBuilder {
            // With a null context the factory returns ImageRequest instead of this class.
            return if (context != null) {
                ImageRequestImpl(context)
            } else {
                ImageRequest()
            }
        }
    }

    companion object {
        val factory = ImageRequestFactory()

        /**
         * JvmStatic lets Java callers write ImageRequestImpl.with(context).
         */
        @JvmStatic
        fun with(context: Context?): ImageRequestBuilder = factory.createRequest(context)
    }
}
