package strings.sync

/**
 * With static fallback off, a label missing from the cache yields null.
 */
interface StringResources {
    /**
     * Get String from either local or cached resources.
     *
     * If the String is not cached, an update from backend is requested, after which the Strings sync is
     * scheduled using [WorkManager]. Meanwhile the fallback string from the local resource file is returned
     * when [enableStaticFallback] is set, otherwise null.
     */
    fun getStringResourceByKey(key: String, enableStaticFallback: Boolean = true): String?
}
