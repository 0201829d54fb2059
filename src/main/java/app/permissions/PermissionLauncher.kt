package app.permissions

import android.content.Context

/**
 * Defines an API to be implemented by an object that can accept a context to
 * request permissions.
 */
interface PermissionLauncher {
    /**
     * Requests app-level permissions.
     *
     * @param context - Context used to request the permissions.
     * @param permissionText - Text regarding the permission.
     * @param permissions - Permissions to request.
     */
    fun requestPermissions(
        context: Context,
        permissionText: String,
        permissions: List<String>,
    )
}
