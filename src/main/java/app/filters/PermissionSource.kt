/*
 * Enumerates two permission sources: a native permission or global settings.
 */
package app.filters

internal enum class PermissionSource {
    NATIVE_PERMISSION,
    GLOBAL_SETTINGS,
}
