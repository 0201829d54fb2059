package cache

import android.content.Context
import app.common2.AppConstants
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * The app-wide store of small cached values (the geocoder's recent places under "geocoder.cache"):
 * a [DiskCache] over the app's "cache_store" preferences.
 */
class CacheStoreHolder private constructor(context: Context) {

    private val store = CacheStore(
        DiskCache(context.getSharedPreferences("cache_store", Context.MODE_PRIVATE), AppConstants.gson))

    fun cacheStore(): CacheStore = store

    /** Reads complete empty when the key was never written. */
    class CacheStore(private val diskCache: DiskCache) {
        fun <T : Any> read(key: String, type: Class<T>): Maybe<T> = diskCache[key, type, false]

        fun <T : Any> write(key: String, value: T): Single<T> = diskCache.put(key, value, false)
    }

    companion object {
        @Volatile
        private var instance: CacheStoreHolder? = null

        fun getInstance(context: Context): CacheStoreHolder = instance ?: synchronized(this) {
            instance ?: CacheStoreHolder(context.applicationContext).also { instance = it }
        }
    }
}
