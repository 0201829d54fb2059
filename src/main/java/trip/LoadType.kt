/*
 * Tells which kind of request caused a trip to be loaded.
 */
package trip

enum class LoadType {
    INITIAL,
    REFRESH,
    VIEW_UPDATE
}
