package cache

import io.reactivex.Maybe
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide string cache; a missing key completes empty.
 */
class InMemoryCache {
    private val values = ConcurrentHashMap<String, String>()

    operator fun get(key: String): Maybe<String> = Maybe.fromCallable<String> { values[key] }

    fun put(key: String, value: String) {
        values[key] = value
    }
}
