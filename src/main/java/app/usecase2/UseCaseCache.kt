package app.usecase2

import androidx.collection.LruCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Simple in-memory cache for values evaluated by UseCases.
 *
 * Before executing a use case - which may contain an expensive network or disk I/O -
 * this cache is queried to check if an entry associated with the same request ID already exists.
 * If the entry exists, it is returned immediately - without invoking the use case.
 * Otherwise, the use case is executed and its result is saved to the cache.
 */
class UseCaseCache<T> {

  private var cache = LruCache<String, T & Any>(1)

  private val mutex = Mutex()

  /**
   * Returns a value associated with the specified [id].
   * If the value does not exist, the [block] is executed,
   * which should resolve the result by either fetching it from
   * the network - or retrieving it from a local source.
   * Only if [cacheIt] is set is the cache consulted and the result saved in it;
   * the lock is held while [block] runs.
   */
  suspend fun pullThrough(
    id: String,
    cacheIt: Boolean,
    block: suspend (id: String) -> T
  ): T {
      if (cacheIt) {
          // Lookup, block and store happen under one lock, so two callers with the same id never
          // both run block; callers with other ids wait too.
          return mutex.withLock {
              val resolved = cache.get(id)
              if (resolved != null) {
                  // Returns from pullThrough out of the inline withLock; the lock is still
                  // released.
                  return resolved
              }
              val result = block(id)
              cache.put(id, result as (T & Any))
              result
          }
      } else {
          return block(id)
      }
  }
}
