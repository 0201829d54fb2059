/*
 * Loads a map of string labels from the app resource endpoint and caches its JSON in memory and on
 * disk under one key. fetchWithCacheStrategy chooses where to start. Memory falls back to disk and
 * then to the network, disk falls back to the network, and NETWORK always fetches. A network fetch
 * writes the JSON to disk, then to memory, and parses it last. getLabel reads only the in-memory
 * copy, synchronously, so it finds labels only once memory has been filled.
 */
package app.repo2

import app.common2.AppConstants
import app.crashreport.CrashReporter
import cache.CacheStrategy
import cache.DiskCache
import cache.InMemoryCache
import com.raltatia.api_getaround.api.AppResourceApi
import com.google.gson.reflect.TypeToken
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Consumer
import logging.Logger2

class LabelRepo(
    private val appResourceApi: AppResourceApi,
    private val inMemoryCache: InMemoryCache,
    private val diskCache: DiskCache
) {

    companion object{

        /**
         * Serves as the cache key in both caches.
         */
        private val TAG = LabelRepo::class.java.simpleName

        private object ThrowableLogger : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                Logger2.error(e)
                CrashReporter.logException(e)
            }
        }


    }

    /**
     * Captures the generic Map<String, String> type so Gson can deserialize the cached JSON into
     * it.
     */
    private class MapTypeToken: TypeToken<Map<String, String>>()
    private val typeToken = MapTypeToken().type

    fun fetchWithCacheStrategy(cacheStrategy: CacheStrategy): Single<Map<String, String>> {
        return when (cacheStrategy) {

            // Memory
            CacheStrategy.IN_MEMORY ->
                inMemoryCache[TAG]
                    .switchIfEmpty(Maybe.defer { diskCache[TAG, String::class.java, false] })
                    .map { AppConstants.gson.fromJson(it, typeToken) as Map<String, String> }
                    .switchIfEmpty(Single.defer { getFromNetwork() })

            // Disk
            CacheStrategy.DATABASE -> diskCache[TAG, String::class.java, false]
                .map { AppConstants.gson.fromJson(it, typeToken) as Map<String, String> }
                .switchIfEmpty(Single.defer { getFromNetwork() })

            // Network
            CacheStrategy.NETWORK -> getFromNetwork()


        }.doOnError(ThrowableLogger)

    }

    private fun getFromNetwork(): Single<Map<String, String>> {
        return appResourceApi.getStringsResource()
            .flatMap {
                diskCache.put(TAG, AppConstants.gson.toJson(it), false)
            }
            .map {
                // Memory is filled only after the disk write's Single emits. A failed disk write
                // therefore fails the whole fetch and leaves memory unset.
                inMemoryCache.put(TAG, it) // put into memory
                AppConstants.gson.fromJson(it, typeToken) as Map<String, String>
            }
    }

    fun getLabel(key: String): String? {
        try{
            // If memory is empty, the Maybe completes and blockingGet returns null with nothing
            // logged. A key absent from the map makes the mapper return null, which RxJava rejects
            // with an exception, so that case lands in the catch and is logged.
            return inMemoryCache[TAG]
                .map {
                    (AppConstants.gson
                        .fromJson(it, typeToken) as Map<String, String>)[key]
                }.blockingGet()
        }catch (e: Exception){
            Logger2.info("Missing label id: $key")
            CrashReporter.logMessage("Label id: $key")
            CrashReporter.logException(Exception("Missing label id"))
            return null
        }

    }
}
