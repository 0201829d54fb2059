/*
 * When a bitmap is ready, removes cacheKey from the shared bitmap cache under its write lock and
 * always returns true.
 */
package co.lorbemex.android

import android.graphics.Bitmap
import kotlin.concurrent.write

internal class BitmapCacheRemover(val cacheKey: String) : PendingEvent {
    override fun onBitmapReady(bitmap: Bitmap): Boolean {
        BitmapCache.cacheLock.write {
            BitmapCache.bitmapCache.remove(cacheKey)
        }
        return true
    }
}
