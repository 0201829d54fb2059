/*
 * Computes a value with a suspending producer and reuses it until a caller asks for a refresh.
 * When caching is off, the producer runs on every call. Each call runs on a one-thread slice of
 * the IO dispatcher, and a mutex guards the stored value.
 */
package app.repo2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PullThroughCache<T>(
    private val cacheIt: Boolean = true,
    private val block: suspend () -> T
) {
    private var cachedValue: T? = null
    private val context = Dispatchers.IO.limitedParallelism(1)
    private val mutex = Mutex()

    suspend fun get(refresh: Boolean): T = withContext(context) {
        // With caching off, nothing is stored or locked.
        if (!cacheIt) return@withContext block.invoke()

        mutex.withLock {
            // A null result counts as not cached, so the producer runs again on the next call.
            when (refresh) {
                true -> {
                    // The value is cleared first, so if the producer throws, the old value is not
                    // served to later calls.
                    cachedValue = null
                    block.invoke()
                        .also { cachedValue = it }
                }
                else -> cachedValue ?: block.invoke()
                    .also { cachedValue = it }
            }
        }
    }
}
