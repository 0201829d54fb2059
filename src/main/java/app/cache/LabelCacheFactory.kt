/*
 * Provides the two layers of the label cache. The in-memory cache lives in the companion object,
 * so every factory shares it. Each disk() call creates a new disk cache over the private
 * "label_cache" preferences.
 */
package app.cache

import android.content.Context
import app.common2.AppConstants
import cache.DiskCache
import cache.InMemoryCache

/**
 * The memory and disk layers of the remote string labels.
 */
class LabelCacheFactory private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("label_cache", Context.MODE_PRIVATE)

    fun inMemory() = memory

    fun disk() = DiskCache(preferences, AppConstants.gson)

    companion object {
        private val memory = InMemoryCache()

        // Passing the application context means the stored preferences never keep an activity
        // alive.
        fun of(context: Context) = LabelCacheFactory(context.applicationContext)
    }
}
