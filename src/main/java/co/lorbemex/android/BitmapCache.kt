/*
 * Keeps bitmaps in one process-wide LRU cache whose budget is an eighth of the heap limit, in
 * kilobytes. Each instance is a PendingEvent tied to one key, and onBitmapReady stores the
 * arriving bitmap under that key. The static get and clear read or empty the shared cache, and a
 * read-write lock lets reads overlap while puts and evictions run alone.
 */
package co.lorbemex.android

import android.graphics.Bitmap
import android.util.LruCache
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal class BitmapCache(private val cacheKey: String) :
  PendingEvent {

  companion object {
    private val maxCacheSizeKb: Int
    private val cacheSizeKb: Int
    internal val bitmapCache: BitmapLruCache
    internal val cacheLock: ReentrantReadWriteLock

    fun clear() {
      cacheLock.write {
        bitmapCache.evictAll()
      }
    }

    operator fun get(cacheKey: String): Bitmap? {
      cacheLock.read {
        return bitmapCache[cacheKey]
      }
    }

    init {
      maxCacheSizeKb = (Runtime.getRuntime().maxMemory() / 1024).toInt()
      // For example, a 256 MB heap limit is 262144 KB, which gives a 32768 KB cache.
      cacheSizeKb = maxCacheSizeKb / 8
      bitmapCache = BitmapLruCache(cacheSizeKb)

      cacheLock = ReentrantReadWriteLock()
    }
  }

  override fun onBitmapReady(bitmap: Bitmap): Boolean {
    cacheLock.write {
      bitmapCache.put(cacheKey, bitmap)
    }
    return true
  }

  internal class BitmapLruCache internal constructor(maxSize: Int) :
    LruCache<String, Bitmap>(maxSize) {

    override fun sizeOf(key: String?, bitmap: Bitmap): Int {
      // Sizes are counted in KB to match the budget, so a bitmap under 1 KB counts as 0.
      return bitmap.byteCount / 1024
    }
  }

}
