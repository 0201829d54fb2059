/*
 * Holds entries in an insertion-ordered map that is emptied all at once when flushInterval
 * milliseconds have passed since the last flush. Each accessor calls recycle first, so expiry is
 * checked only when the cache is used.
 */
package com.twilio.conversations.util

import java.util.LinkedHashMap

internal class ExpirableCache<K, V>(private val flushInterval: Long = 60000) {
    private var lastFlushTime = System.currentTimeMillis()
    /**
     * Reading or writing this field directly skips recycle.
     */
    @JvmField
    val map: MutableMap<K, V> = LinkedHashMap()

    // Drops every entry once the flush interval has passed since the last flush.
    private fun recycle() {
        if (System.currentTimeMillis() - lastFlushTime >= flushInterval) {
            map.clear()
            lastFlushTime = System.currentTimeMillis()
        }
    }

    fun get(key: K): V? {
        recycle()
        return map[key]
    }

    fun getOrPut(key: K, getValue: () -> V): V {
        // A miss, including one right after a flush, runs getValue and stores its result.
        return get(key) ?: kotlin.run {
            val value = getValue()
            map[key] = value
            value
        }
    }

    val size: Int
        get() {
            recycle()
            return map.size
        }

    fun remove(key: K): V? {
        recycle()
        return map.remove(key)
    }


    fun set(key: K, value: V) {
        recycle()
        map[key] = value
    }

}
