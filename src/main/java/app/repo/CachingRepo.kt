package app.repo

import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult
import app.repo2.PullThroughCache

abstract class CachingRepo<T> {
    /**
     * Every fetch the cache makes runs the subclass's fetch().
     */
    private val cache = PullThroughCache(block = { fetch() })

    abstract suspend fun fetch(): T

    /**
     * c is handed to the cache unchanged, and the result is wrapped by networkResultOf.
     */
    suspend fun get( c: Boolean): NetworkResult<T> {
        return NetworkCoroutineUtil.networkResultOf {
            cache.get(c)
        }
    }
}
