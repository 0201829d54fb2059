/*
 * Two-value flag telling whether content is still loading or has loaded.
 */
package app.protection

enum class LoadState {
    LOADING,
    LOADED
}
