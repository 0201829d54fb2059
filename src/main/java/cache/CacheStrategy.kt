package cache

/**
 * Where a repository reads first: memory, then disk, then the network (each falls through to the
 * next when empty), or the network alone.
 */
enum class CacheStrategy {
    IN_MEMORY,
    DATABASE,
    NETWORK
}
